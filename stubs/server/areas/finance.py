"""Stand-in server area: finance. Recharging the merchant's credit (KdController/recharge) makes a
payment order for WeChat Pay or Alipay; those are billing services outside this server, and nothing
here marks an order paid. Bank cards bound with an SMS code (YanZhengController/yhk, encrypted body)
and the delivery wallet (PtWalletController/walletInfo)."""
import time
from urllib.parse import quote

from core import STATE, ok, fail, js, md5, new_id, say

STATE.setdefault('recharges', {})   # order id -> {mobile, money, type, status}
STATE.setdefault('bank_cards', {})  # market id -> [{bank, y_name, bank_num, mobile}]

# The stand-in's own merchant key for the pay orders it signs (not any real account's).
PAY_KEY = 'stand-in-pay-key'


def recharge(req):
    # PAY_CZ: money, type (1 WeChat, 5 Alipay, 7 Huabei through Alipay), mobile.
    money, kind, mobile = req.get('money'), req.get('type'), req.get('mobile')
    try:
        amount = float(money)
    except ValueError:
        return fail('充值金额不正确')
    if amount <= 0:
        return fail('充值金额不正确')
    if mobile not in STATE['accounts']:
        return fail('该手机号未注册')
    order = new_id()
    STATE['recharges'][order] = {'mobile': mobile, 'money': '%.2f' % amount, 'type': kind, 'status': 'unpaid'}
    say('recharge', order, mobile, money, 'type', kind, 'unpaid')
    if kind == '1':
        pay = {'appid': 'YOUR_WECHAT_APP_ID', 'partnerid': 'stand-in', 'prepayid': 'wx' + order,
               'noncestr': md5(order + str(time.time()))[:16], 'timestamp': str(int(time.time()))}
        pay['sign'] = md5('&'.join('%s=%s' % kv for kv in sorted(pay.items())) + '&key=' + PAY_KEY).upper()
        return ok(js(pay))
    if kind in ('5', '7'):
        biz = js({'out_trade_no': order, 'total_amount': '%.2f' % amount, 'subject': '充值',
                  'product_code': 'QUICK_MSECURITY_PAY'})
        info = 'app_id=stand-in&biz_content=%s&charset=utf-8&method=alipay.trade.app.pay&timestamp=%s&version=1.0' % (
            quote(biz), quote(time.strftime('%Y-%m-%d %H:%M:%S')))
        return ok(info + '&sign=' + md5(info + PAY_KEY))
    return fail('不支持的支付方式')


def bind_card(req):
    # BDYHK (encrypted JSON of BankCardBindModel): mobile, y_name, bank_num, code (SMS), bank, shop_id.
    mobile, code = req.get('mobile'), req.get('code')
    if not all(req.get(k) for k in ('bank', 'y_name', 'bank_num', 'code')):
        return fail('银行卡信息不完整')
    if not code or STATE['sms'].get(mobile) != code:
        return fail('短信验证码不正确')
    del STATE['sms'][mobile]
    market = str(req.get('shop_id'))
    STATE['bank_cards'].setdefault(market, []).append(
        {'bank': req.get('bank'), 'y_name': req.get('y_name'), 'bank_num': req.get('bank_num'), 'mobile': mobile})
    return ok('', '绑卡成功')


def wallet(req):
    # CJKDZH: the delivery wallet balance of the market that asks (shop_id); recharges here stay
    # unpaid, so nothing adds to it.
    market = STATE['markets'].get(req.get('shop_id'))
    if market is None:
        return fail('店铺不存在')
    return ok(js({'balance': market.get('balance', '0.00')}))


ROUTES = {
    '/center-important-business/centerimportant/KdController/recharge': recharge,
    '/marketnormalbusiness/NormalBusiness/YanZhengController/yhk': bind_card,
    '/runleg-business/runleg-business/PtWalletController/walletInfo': wallet,
}
