"""Stand-in server area: receipt printing. The unprinted orders of a market as its printer prints
them (WDYDD; WCDYDD, in orders.py, marks one printed), and the refund slips: an order the customer
had refunded is listed for a slip while the market's refund printing (is_refund_print) is on, until
the app reports the slip printed. The customer's refund is an operator route."""
from core import STATE, ok, fail, js, say
from areas.orders import as_pending, now

STATE.setdefault('refund_slips', {})   # order id -> '0' slip to print, '1' printed


def receipt(o):
    # BlueethBean: the order of DdglBean with the shop's name and its lines under shoper.
    d = as_pending(o)
    d.update(shopname=o['marketName'],
             shoper=[{'shoper': it['title'], 'onename': it['price'], 'count': it['quantity'], 'send': '0',
                      'active_price': '0', 'use_pocket': '0'} for it in o['items']])
    return d


def unprinted(req):
    # WDYDD: print=0, shop_id; the market's orders still to print (not refused).
    market = req.get('shop_id')
    found = [o for o in STATE['orders'].values()
             if o['market_id'] == market and o['printed'] == '0' and o['state'] != 'refused']
    found.sort(key=lambda o: o['orderId'])
    return ok(js([receipt(o) for o in found]), '成功' if found else '暂无未打印订单')


def slip(o):
    # OrderBean: the refunded order and its lines.
    return {'orderid': o['orderId'],
            'order': {'market_name': o['marketName'], 'order_on': o['order_on'], 'userName': o['address_name'],
                      'mobile': o['address_mobile'], 'use_pocket_num': '0', 'goods_sumPrice': o['goods_sumPrice'],
                      'order_sumPrice': o['order_sumPrice'], 'shops_id': int(o['market_id'])},
            'detailList': [{'title': it['title'], 'price': it['price'], 'quantity': it['quantity'], 'send': '0',
                            'active_price': '0', 'use_pocket': '0'} for it in o['items']]}


def refund_slips(req):
    # REFUND_ORDER: marketId; the refund slips to print while the market prints them.
    market_id = req.get('marketId')
    market = STATE['markets'].get(market_id)
    if market is None:
        return fail('店铺不存在')
    if market.get('is_refund_print') != '1':
        return fail('未开启退款打印')
    found = [STATE['orders'][oid] for oid, done in sorted(STATE['refund_slips'].items())
             if done == '0' and STATE['orders'][oid]['market_id'] == market_id]
    if not found:
        return fail('暂无退款订单')
    return ok(js([slip(o) for o in found]))


def slip_printed(req):
    # REFUND_RECEIPT: marketId, orderId; the slip was printed.
    order = STATE['orders'].get(req.get('orderId'))
    if order is None or order['market_id'] != req.get('marketId') or order['orderId'] not in STATE['refund_slips']:
        return fail('订单不存在')
    STATE['refund_slips'][order['orderId']] = '1'
    return ok()


def op_refund(req):
    # The customer has an order refunded: orderId, reason.
    order = STATE['orders'].get(req.get('orderId'))
    if order is None:
        return fail('订单不存在')
    if order['state'] in ('refused', 'finished'):
        return fail('订单已处理')
    order['state'], order['refund_note'], order['wancheng_time'] = 'refused', req.get('reason', '顾客退款'), now()
    STATE['refund_slips'][order['orderId']] = '0'
    say('refund', order['orderId'], 'market', order['market_id'])
    return ok()


PRINT = '/marketnormalbusiness/NormalBusiness/PrintController'
ROUTES = {
    PRINT + '/getList': unprinted,
    PRINT + '/getRefuondOrderByPrint': refund_slips,
    PRINT + '/success': slip_printed,
    '/_op/refund': op_refund,
}
