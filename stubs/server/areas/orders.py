"""Stand-in server area: customers' orders of each market and their states (placed by the operator,
as the customer app would; accepted, meal ready, printed, finished or refused by the merchant; the
rider's steps played by the operator), the order lists and details, errands (one-tap, from an order,
by voice) paid from the market's errand credits (快点), and the WeChat prepay of an errand order
(a billing service: the prepay is made here, nothing here ever marks it paid)."""
import base64
import json
import os
import subprocess
import time

from core import STATE, ok, fail, js, md5, new_id, say
from areas import alerts

STATE.setdefault('orders', {})       # order id -> order (see op_order); 'state': new/accepted/refused/finished
STATE.setdefault('errands', {})      # errand id -> {id, market_id, kind, orderId, audio, fee, time}
STATE.setdefault('credits', {})      # market id -> errand credits (快点) left
STATE.setdefault('self_delivery', {})  # market id -> auto-errand switch: '0' off, '2' on
STATE.setdefault('voices', {})       # voice name -> {market_id, size}
STATE.setdefault('prepays', {})      # prepay id -> {orderId, fee, paid}

ERRAND_FEE = 5.0    # credits one errand costs
REQUEST_KEY = b'ypd-request-key!'   # the app's request body key (security/EncryptionUtil.kt)


def now():
    return time.strftime('%Y-%m-%d %H:%M:%S')


def money(x):
    return '%.2f' % x


def shop(req):
    return req.get('shop_id') or req.get('market_id')


def own_order(req, key='orderId'):
    order = STATE['orders'].get(req.get(key) or req.get(key.lower()))
    return order if order is not None and order['market_id'] == shop(req) else None


def credits(market_id):
    return STATE['credits'].get(market_id, 0.0)


def decode_body(req):
    """A body the app sent with the header bodyEncrypt: {"data": Base64(iv + AES/CBC(JSON))}."""
    if 'data' not in req.p:
        return req.p
    sealed = base64.b64decode(req.get('data'))
    plain = subprocess.run(['openssl', 'enc', '-d', '-aes-128-cbc', '-K', REQUEST_KEY.hex(), '-iv', sealed[:16].hex()],
                           input=sealed[16:], capture_output=True, check=True).stdout
    return json.loads(plain.decode('utf-8'))


# ---------------------------------------------------------------- shapes the app parses

def list_item(o):
    # DdgloneBean.Order / DdgltherrBean.Order
    keys = ('orderId', 'order_on', 'status', 'songtime', 'address', 'address_name', 'address_mobile', 'note',
            'chucan', 'market_pt_pay', 'order_source', 'order_sumPrice', 'out_time', 'qi_name', 'qi_mobile',
            'qi_wancheng_time', 'refund_note')
    item = {k: o[k] for k in keys}
    item.update(turnover=o['order_sumPrice'], xia_add_time=o['add_time'], yes_no='1' if o['state'] == 'new' else '0')
    return item


def line(it):
    return {'title': it['title'], 'img': it['img'], 'price': it['price'], 'quantity': it['quantity'], 'send': '0',
            'active_price': '0', 'active_discount': '0', 'use_pocket': '0'}


def as_pending(o):
    # DdglBean: the order as the order page hands it to printing and to the accept screen.
    keys = ('orderId', 'order_on', 'add_time', 'address', 'address_name', 'note', 'songtime', 'packing', 'freeprice',
            'goods_sumPrice', 'order_sumPrice', 'printed')
    d = {k: o[k] for k in keys}
    d.update(title=o['marketName'], mobile=o['address_mobile'], discount='0', reduce='0', muchv='0', shop_muchv='0',
             use_pocket_num='0', youhui=o['youhui'], zongjia=o['order_sumPrice'], ding=[line(it) for it in o['items']])
    return d


def detail(o):
    # DdglxqBean
    keys = ('orderId', 'add_time', 'freeprice', 'goods_sumPrice', 'note', 'packing', 'songtime', 'status', 'youhui',
            'order_sumPrice', 'selfDistribution', 'turnRunLeg', 'ptorderid', 'jiedan', 'paidan', 'fahuo_time',
            'wancheng_time')
    d = {k: o[k] for k in keys}
    d.update(shiFu_price=o['order_sumPrice'], marketIsSelfDistribution=o['selfDistribution'], title=o['marketName'],
             yuanjia=o['goods_sumPrice'], platform_charge='0', agent_charges='0', agent_point='0', platform_point='0',
             reduce='0', full='-1', platform_subsidies='0', agent_subsidies='0', marketCouponSubsidy='0',
             platCouponSubsidy='0', agentCouponSubsidy='0', redpack_threshold='0', shop_muchv='0', muchv='0',
             discount='0', points='0', use_pocket_num='0', order=[line(it) for it in o['items']],
             pei={'address_name': o['address_name'], 'mobile': o['address_mobile'], 'address': o['address'],
                  'qi_name': o['qi_name'], 'photo': '', 'qi_mobile': o['qi_mobile'],
                  'shouhuo_time': o['qi_wancheng_time'], 'r_xx': o['r_xx'], 'r_yy': o['r_yy'],
                  'xx': o['shop_xx'], 'yy': o['shop_yy']})
    return d


# ---------------------------------------------------------------- order lists (DDGL, DDGLSPLB)

LIST_STATES = {'0': ('new', 'accepted'), '1': ('finished',), '2': ('refused',)}


def order_list(req):
    # DDGL: type 0 in progress, 1 done, 2 invalid; time = yyyy-MM-dd (the day placed); mobile = search.
    market, day, search = shop(req), req.get('time'), req.get('mobile')
    states = LIST_STATES.get(req.get('type'))
    if states is None:
        return fail('类型不正确')
    of_day = [o for o in STATE['orders'].values()
              if o['market_id'] == market and (not day or o['add_time'].startswith(day))]
    found = [o for o in of_day if o['state'] in states
             and (not search or search in o['address_mobile'] or search in (o['orderId'], o['order_on']))]
    found.sort(key=lambda o: o['orderId'], reverse=True)
    done = sum(1 for o in of_day if o['state'] == 'finished')
    return ok(js({'order': [list_item(o) for o in found], 'wancheng': {'xcount_id': str(done)},
                  'market_screenshot': '0'}))


def order_goods(req):
    # DDGLSPLB: the goods of one order.
    order = own_order(req)
    if order is None:
        return fail('订单不存在')
    return ok(js([dict(orderId=order['orderId'], title=it['title'], price=it['price'], quantity=it['quantity'],
                       address=order['address'], qi_name=order['qi_name'], qi_mobile=order['qi_mobile'],
                       qi_wancheng_time=order['qi_wancheng_time']) for it in order['items']]))


def order_detail(req):
    # DDGLXQ
    order = own_order(req)
    if order is None:
        return fail('订单不存在')
    return ok(js(detail(order)))


# ---------------------------------------------------------------- merchant actions

def accept(req):
    # DDXQJD: a new order is accepted.
    order = own_order(req)
    if order is None:
        return fail('订单不存在')
    if order['state'] != 'new':
        return fail('订单已处理')
    order['state'], order['jiedan'] = 'accepted', now()
    return ok('', '接单成功')


def meal_ready(req):
    # CHUCAN
    order = own_order(req)
    if order is None or order['state'] not in ('new', 'accepted'):
        return fail('订单不可出餐')
    if order['chucan'] == '1':
        return fail('已出餐')
    order['chucan'], order['out_time'] = '1', now()
    return ok(js({'dataTime': order['out_time']}), '出餐成功')


def shop_location(req):
    # DDJDCXXYY: where the shop was when it accepted the order.
    order = own_order(req)
    if order is None:
        return fail('订单不存在')
    order['shop_xx'], order['shop_yy'] = req.get('shop_xx'), req.get('shop_yy')
    return ok()


def printed(req):
    # WCDYDD: the receipt of the order was printed.
    order = own_order(req, 'orderid')
    if order is None:
        return fail('订单不存在')
    order['printed'] = req.get('print', '1')
    return ok()


def refuse(req):
    # DDXQJUDAN: JSON {orderid, reason, shop_id, ...}, encrypted.
    body = decode_body(req)
    order = STATE['orders'].get(str(body.get('orderid')))
    if order is None or order['market_id'] != str(body.get('shop_id')):
        return fail('订单不存在')
    if not body.get('reason'):
        return fail('请选择拒单理由')
    if order['state'] not in ('new', 'accepted') or order['ptorderid']:
        return fail('订单已处理，不能拒单', '20001')
    order['state'], order['refund_note'] = 'refused', body['reason']
    return ok('', '拒单成功')


def finish(req):
    # DDWC
    order = own_order(req, 'orderid')
    if order is None:
        return fail('订单不存在')
    if order['state'] == 'new':
        return fail('请先接单')
    if order['state'] != 'accepted':
        return fail('订单已处理')
    order['state'], order['status'], order['wancheng_time'] = 'finished', '4', now()
    order['qi_wancheng_time'] = order['qi_wancheng_time'] or order['wancheng_time']
    return ok('', '订单已完成')


# ---------------------------------------------------------------- self-delivery switch and credits

def switch_answer(market_id):
    status = STATE['self_delivery'].get(market_id, '0')
    left = credits(market_id)
    reminder = '2' if left < 0 else '1' if left < ERRAND_FEE else ''
    msg = ('快点余额%s，请及时充值' % ('已欠费' if left < 0 else '不足') if reminder
           else '已开启自动转跑腿' if status == '2' else '未开启自动转跑腿')
    # selfDistribution: the platform's errands serve this market (they serve every market here).
    return {'selfDistribution': '1', 'status': status, 'msg': msg, 'type': reminder}


def switch_query(req):
    # ZPSXX: the auto-errand switch and the credit reminder.
    account = STATE['accounts'].get(req.get('mobile'))
    if account is None:
        return fail('该手机号未注册')
    return ok(js(switch_answer(account['market_id'])))


def switch_set(req):
    # ZPSKQ: type 0 off, 2 on; on needs the credits of one errand.
    market, kind = shop(req), req.get('type')
    if kind not in ('0', '2'):
        return fail('状态不正确')
    if kind == '2' and credits(market) < ERRAND_FEE:
        return fail('快点余额不足，无法开启自动转跑腿')
    STATE['self_delivery'][market] = kind
    return ok(js(switch_answer(market)))


def credit_check(req):
    # YYPTJCYE: can this market pay an errand?
    account = STATE['accounts'].get(req.get('mobile'))
    if account is None:
        return fail('该手机号未注册')
    if credits(account['market_id']) < ERRAND_FEE:
        return {'code': '70000', 'message': '您的可用快点不足，请前往充值', 'resultCode': ''}
    return ok(js({'credits': money(credits(account['market_id']))}))


def errand(market_id, kind, order_id='', audio=''):
    STATE['credits'][market_id] = credits(market_id) - ERRAND_FEE
    eid = new_id()
    STATE['errands'][eid] = {'id': eid, 'market_id': market_id, 'kind': kind, 'orderId': order_id, 'audio': audio,
                             'fee': money(ERRAND_FEE), 'time': now()}
    say('errand', kind, eid, 'market', market_id, 'credits left', credits(market_id))
    return eid


def one_tap_errand(req):
    # YJPT: the order goes to the platform's riders; the errand is paid from the credits.
    order = own_order(req)
    if order is None:
        return fail('订单不存在', '20001')
    if credits(order['market_id']) < ERRAND_FEE:
        return fail('您的可用快点不足')
    if order['state'] != 'accepted' or order['ptorderid']:
        return fail('该订单不能转跑腿', '20001')
    order['ptorderid'] = errand(order['market_id'], 'one_tap', order['orderId'])
    order['status'], order['paidan'] = '5', now()
    return ok('', '一键跑腿派单成功')


# ---------------------------------------------------------------- errand order of a third-party order, WeChat prepay

def errand_order(o):
    # XptBean
    return {'orderId': o['orderId'], 'marketName': o['marketName'], 'prict': money(ERRAND_FEE), 'yhPrict': '0.00',
            'totalPrice': money(ERRAND_FEE),
            'address': {'name': o['address_name'], 'mobile': o['address_mobile'], 'address': o['address']},
            'orderDetail': [{'title': it['title'], 'img': it['img'], 'quantity': it['quantity']} for it in o['items']]}


def pt_order(req):
    # XPTDD
    order = own_order(req)
    if order is None:
        return fail('订单不存在')
    if order['market_pt_pay'] != '0':
        return fail('该订单跑腿已支付')
    return ok(js(errand_order(order)))


def wechat_prepay(req):
    # PAY_ZHIFU: a WeChat prepay for the errand of an order; it stays unpaid until WeChat says so.
    order = own_order(req)
    if order is None:
        return fail('订单不存在')
    if order['market_pt_pay'] != '0':
        return fail('该订单跑腿已支付')
    prepay = 'wx' + new_id()
    STATE['prepays'][prepay] = {'orderId': order['orderId'], 'fee': money(ERRAND_FEE), 'paid': False}
    bean = {'appid': 'stand-in-app', 'partnerid': 'stand-in-partner', 'prepayid': prepay,
            'noncestr': os.urandom(8).hex(), 'timestamp': str(int(time.time()))}
    bean['sign'] = md5('&'.join('%s=%s' % kv for kv in sorted(bean.items()))).upper()
    return ok(js(bean))


SERVICE_CONTROLLERS = {'pt_order': pt_order, 'Pt_orderYz': wechat_prepay}


def service(req):
    # The old "service/index.php?sequent=market&controller=..." calls.
    handler = SERVICE_CONTROLLERS.get(req.get('controller'))
    return handler(req) if handler else fail('no controller ' + req.get('controller'), '40400')


# ---------------------------------------------------------------- voice errand

def upload_voice(req):
    # YYPT: multipart "audio".
    audio = req.files.get('audio')
    if audio is None or not audio['data']:
        return fail('语音文件为空')
    name = 'voice/%s/%s.mp3' % (shop(req), new_id())
    STATE['voices'][name] = {'market_id': shop(req), 'size': len(audio['data'])}
    return ok(js({'audio': name}))


def voice_order(req):
    # YYPTEC: an errand from an uploaded voice.
    market, audio = req.get('market_id'), req.get('audio')
    voice = STATE['voices'].get(audio)
    if voice is None or voice['market_id'] != market:
        return fail('语音不存在')
    if credits(market) < ERRAND_FEE:
        return fail('您的可用快点不足')
    return ok(js({'orderId': errand(market, 'voice', audio=audio)}))


def voice_statistics(req):
    # YYPTDATA
    found = STATE['errands'].get(req.get('orderId'))
    if found is None:
        return fail('订单不存在')
    found['reported'] = now()
    return ok('', '上传成功')


# ---------------------------------------------------------------- operator (/_op/): the customer app and the riders

def op_order(req):
    """A customer's order: market_id, items = [{title, price, count}] (JSON) and/or goods = [{id, count}]
    from the stored goods; name, mobile, address, note, songtime, packing, freeprice, youhui,
    order_source ('1' this shop's app, '2' a third-party platform), turnRunLeg."""
    market_id = req.get('market_id')
    market = STATE['markets'].get(market_id)
    if market is None:
        return fail('店铺不存在')
    items = []
    for it in json.loads(req.get('items') or '[]') if isinstance(req.get('items'), str) else req.get('items') or []:
        items.append({'title': it['title'], 'price': float(it['price']), 'count': int(it.get('count', 1)), 'img': ''})
    for it in json.loads(req.get('goods') or '[]') if isinstance(req.get('goods'), str) else req.get('goods') or []:
        goods = STATE.get('goods', {}).get(str(it['id']))
        if goods is None:
            return fail('商品不存在: %s' % it['id'])
        items.append({'title': goods['title'], 'price': float(goods['price']), 'count': int(it.get('count', 1)),
                      'img': goods.get('lbpic', '')})
    if not items:
        return fail('订单没有商品')
    goods_sum = sum(it['price'] * it['count'] for it in items)
    packing, freeprice, youhui = (float(req.get(k) or 0) for k in ('packing', 'freeprice', 'youhui'))
    oid, day = new_id(), time.strftime('%Y-%m-%d')
    seq = 1 + sum(1 for o in STATE['orders'].values() if o['market_id'] == market_id and o['add_time'].startswith(day))
    auto = STATE['self_delivery'].get(market_id) == '2'
    order = {
        'orderId': oid, 'order_on': str(seq), 'market_id': market_id, 'marketName': market['name'],
        'state': 'new', 'status': '6', 'add_time': now(), 'songtime': req.get('songtime'),
        'address_name': req.get('name', '顾客'), 'address_mobile': req.get('mobile', ''),
        'address': req.get('address', ''), 'note': req.get('note'), 'order_source': req.get('order_source', '1'),
        'market_pt_pay': '0' if req.get('order_source') == '2' else '1', 'turnRunLeg': req.get('turnRunLeg', '3'),
        'selfDistribution': '1' if auto else '0', 'ptorderid': '', 'chucan': '0', 'out_time': '', 'printed': '0',
        'items': [{'title': it['title'], 'price': money(it['price']), 'quantity': str(it['count']), 'img': it['img']}
                  for it in items],
        'goods_sumPrice': money(goods_sum), 'packing': money(packing), 'freeprice': money(freeprice),
        'youhui': money(youhui), 'order_sumPrice': money(goods_sum + packing + freeprice - youhui),
        'jiedan': '', 'paidan': '', 'fahuo_time': '', 'wancheng_time': '', 'refund_note': '',
        'qi_name': '', 'qi_mobile': '', 'qi_wancheng_time': '', 'r_xx': '', 'r_yy': '',
        'shop_xx': '', 'shop_yy': '',
    }
    STATE['orders'][oid] = order
    if auto:
        order['state'], order['jiedan'] = 'accepted', now()
        order['ptorderid'], order['status'], order['paidan'] = errand(market_id, 'auto', oid), '5', now()
    say('order', oid, 'market', market_id, 'total', order['order_sumPrice'])
    alerts.order_placed(order)
    return ok(js(as_pending(order)))


RIDER_STEPS = {'take': '2', 'pickup': '3', 'deliver': '4'}


def op_rider(req):
    # A rider's step on an errand order or one dispatched to the shop's rider: take (with name, mobile, xx, yy),
    # pickup, deliver.
    order = STATE['orders'].get(req.get('orderId'))
    step = RIDER_STEPS.get(req.get('step'))
    if order is None or not (order['ptorderid'] or order.get('rider_id')) or step is None:
        return fail('订单或步骤不正确')
    order['status'] = step
    if step == '2':
        own = order.get('rider_id')  # the shop's own rider it was dispatched to (delivery.py), named then
        order.update(qi_name=order['qi_name'] if own else req.get('name', '骑手'),
                     qi_mobile=order['qi_mobile'] if own else req.get('mobile', ''),
                     r_xx=req.get('xx') or order['r_xx'], r_yy=req.get('yy') or order['r_yy'], qi_wancheng_time=now())
    elif step == '3':
        order['fahuo_time'] = now()
    else:
        order.update(state='finished', wancheng_time=now(), qi_wancheng_time=now())
    return ok(js(detail(order)))


def op_credits(req):
    # The market's errand credits (快点) as the back office sets them: market_id, amount.
    STATE['credits'][req.get('market_id')] = float(req.get('amount'))
    return ok(money(credits(req.get('market_id'))))


def op_order_state(req):
    order = STATE['orders'].get(req.get('orderId'))
    if order is None:
        return fail('订单不存在')
    return ok(js(order))


IMPORTANT = '/marketimportantbusiness/ImportantBusiness'
ROUTES = {
    IMPORTANT + '/OrderManager/Processing': order_list,
    IMPORTANT + '/OrderManager/odel': order_goods,
    IMPORTANT + '/OrderManager/details': order_detail,
    IMPORTANT + '/OrderProcess/tack': accept,
    IMPORTANT + '/OrderProcess/refuse': refuse,
    IMPORTANT + '/HcMarket/chucan': meal_ready,
    IMPORTANT + '/UpdateMatketLocation': shop_location,
    IMPORTANT + '/MarketOneKeyTurnRunlegController/addRunleg': one_tap_errand,
    IMPORTANT + '/UploadVoice': upload_voice,
    IMPORTANT + '/GenerateVoiceOrder': voice_order,
    IMPORTANT + '/BigDataStatistics': voice_statistics,
    '/marketnormalbusiness/NormalBusiness/PrintController/getCompleteList': printed,
    '/marketnormalbusiness/normalBusiness/OrderFinishController/Order': finish,
    '/marketnormalbusiness/NormalBusiness/ZhuanPaoTuiController/reminder': switch_query,
    '/marketnormalbusiness/NormalBusiness/ZhuanPaoTuiController/status': switch_set,
    '/center-important-business/centerimportant/MarketWalletController/marketMusicPd': credit_check,
    '/service/index.php': service,
    # operator
    '/_op/order': op_order,
    '/_op/order_state': op_order_state,
    '/_op/rider': op_rider,
    '/_op/credits': op_credits,
}
