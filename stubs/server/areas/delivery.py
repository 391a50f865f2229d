"""Stand-in server area: delivery. The shop's delivery range (SJPSFWGET, UPDATEPSFW; the radius is
the shop record's 'range', in km), its delivery-fee tiers per delivery mode (SELECTJSD, ADDJSD,
UPDATEJSD, DELETEJSD), and riders: outside people the stand-in holds (a few near the shop; the
operator adds one or has one apply), the shop's own riders (invited, applied, accepted, ended), the
grab-order switch, dispatching an order to one of the shop's riders and the orders a rider carried
for the shop."""
import time
from datetime import datetime

from core import STATE, ok, fail, js, new_id, say
from areas.onboarding import distance_km

STATE.setdefault('delivery_rules', {})  # rule id -> {id, marketId, qfyz, start, end, price (fen), type}
STATE.setdefault('riders', {})          # rider id -> {riderid, name, phone, logo, xx, yy}
STATE.setdefault('shop_riders', {})     # market id -> {rider id -> 'invited' / 'applied' / 'resident' / 'ended'}
STATE.setdefault('rush_orders', {})     # market id -> grab-order switch: '1' on, '0' off

MODES = ('1', '2', '3')     # delivery modes: 1 instant (及时达), 2 scheduled (定时达), 3 within three hours
MAX_TIERS = 5
NEAR_KM = 5.0               # riders this close to the shop are "nearby"

# Operator data: the riders working in the city when the stand-in starts (name, phone, lat, lng).
RIDERS = [('王师傅', '13700000001', 30.2815, 120.1520), ('李师傅', '13700000002', 30.2760, 120.1440),
          ('赵师傅', '13700000003', 30.2900, 120.1600), ('孙师傅', '13700000004', 32.0600, 118.8000)]


def add_rider(name, phone, xx, yy):
    rid = new_id()
    STATE['riders'][rid] = {'riderid': rid, 'name': name, 'phone': phone, 'logo': '', 'xx': str(xx), 'yy': str(yy)}
    return STATE['riders'][rid]


if not STATE['riders']:
    for r in RIDERS:
        add_rider(*r)


def market_by_mobile(req):
    account = STATE['accounts'].get(req.get('mobile'))
    return STATE['markets'].get(account['market_id']) if account else None


def market_of(req, key='marketId'):
    return STATE['markets'].get(req.get(key) or req.get('shop_id'))


def km(s):
    """A distance the merchant typed, as a number, or None."""
    try:
        value = float(s)
    except (TypeError, ValueError):
        return None
    return value if value >= 0 else None


def km_text(value):
    return ('%.2f' % value).rstrip('0').rstrip('.')


# ---------------------------------------------------------------- delivery range

def get_range(req):
    # SJPSFWGET (getRange): mobile -> MarketFanweiBean {marketXx, marketYy, range (km)}.
    market = market_by_mobile(req)
    if market is None:
        return fail('店铺不存在')
    if not market.get('xx') or not market.get('yy'):
        return fail('请先标记店铺位置')
    return ok(js({'marketXx': market['xx'], 'marketYy': market['yy'], 'range': market.get('range') or '0'}))


def set_range(req):
    # UPDATEPSFW (range): mobile, range (whole km, at least 1).
    market = market_by_mobile(req)
    if market is None:
        return fail('店铺不存在')
    if not req.get('range').isdigit():
        return fail('配送范围不正确')
    if int(req.get('range')) < 1:
        return fail('配送范围至少1公里')
    market['range'] = str(int(req.get('range')))
    say('range', market['id'], market['range'], 'km')
    return ok('', '保存成功')


# ---------------------------------------------------------------- delivery-fee tiers

def tiers(market_id, mode):
    found = [r for r in STATE['delivery_rules'].values() if r['marketId'] == market_id and r['type'] == mode]
    return sorted(found, key=lambda r: float(r['start']))


def list_rules(req):
    # SELECTJSD (DeliveryRules/ctrl): marketId, type -> [HcMarketDeliveryrules], nearest tier first.
    market = market_of(req)
    if market is None:
        return fail('店铺不存在')
    if req.get('type') not in MODES:
        return fail('配送方式不正确')
    return ok(js(tiers(market['id'], req.get('type'))))


def add_rule(req):
    # ADDJSD (DeliveryRules/add): marketId, type, large (the tier's end, km), price (fen). The tier
    # starts where the last one ends (0 for the first).
    market = market_of(req)
    if market is None:
        return fail('店铺不存在')
    mode, end, price = req.get('type'), km(req.get('large')), req.get('price')
    if mode not in MODES:
        return fail('配送方式不正确')
    have = tiers(market['id'], mode)
    if len(have) >= MAX_TIERS:
        return fail('最多能添加5个区间')
    start = float(have[-1]['end']) if have else 0.0
    if end is None or end <= start:
        return fail('结束公里数须大于%s公里' % km_text(start))
    if not price.isdigit():
        return fail('价格不正确')
    rid = new_id()
    rule = {'id': rid, 'marketId': market['id'], 'qfyz': market.get('city', ''), 'start': km_text(start),
            'end': km_text(end), 'price': str(int(price)), 'type': mode}
    STATE['delivery_rules'][rid] = rule
    return ok(js(rule), '添加成功')


def update_rules(req):
    # UPDATEJSD (DeliveryRules/batchUpdate): marketId, type, updateCount, id<i>, price<i> (fen).
    market = market_of(req)
    if market is None:
        return fail('店铺不存在')
    count = req.get('updateCount')
    if not count.isdigit() or int(count) < 1:
        return fail('没有要修改的配送费')
    changes = []
    for i in range(int(count)):
        rule = STATE['delivery_rules'].get(req.get('id%d' % i))
        price = req.get('price%d' % i)
        if rule is None or rule['marketId'] != market['id'] or rule['type'] != req.get('type'):
            return fail('配送费区间不存在')
        if not price.isdigit() or int(price) <= 0:
            return fail('价格必须大于0')
        changes.append((rule, str(int(price))))
    for rule, price in changes:
        rule['price'] = price
    return ok('', '配送费更新成功')


def delete_rule(req):
    # DELETEJSD (DeliveryRules/del): id, marketId. Only the farthest tier goes, so the others stay joined.
    market = market_of(req)
    rule = STATE['delivery_rules'].get(req.get('id'))
    if market is None or rule is None or rule['marketId'] != market['id']:
        return fail('配送费区间不存在')
    if tiers(market['id'], rule['type'])[-1]['id'] != rule['id']:
        return fail('请先删除最后一个区间')
    del STATE['delivery_rules'][rule['id']]
    return ok('', '删除成功')


# ---------------------------------------------------------------- the shop's riders

def bindings(market_id):
    return STATE['shop_riders'].setdefault(market_id, {})


def carried(market_id, rider_id):
    return [o for o in STATE['orders'].values() if o['market_id'] == market_id and o.get('rider_id') == rider_id]


def rider_row(market_id, rider, status):
    # RiderBean
    return {'riderid': rider['riderid'], 'name': rider['name'], 'logo': rider['logo'], 'Riderphone': rider['phone'],
            'ridersize': str(len(carried(market_id, rider['riderid']))), 'status': status}


def resident_riders(req):
    # QSZDLB: the riders of the shop, active ("1") or ended ("2").
    market = market_of(req, 'market_id')
    if market is None:
        return fail('店铺不存在')
    rows = [rider_row(market['id'], STATE['riders'][rid], '1' if s == 'resident' else '2')
            for rid, s in bindings(market['id']).items() if s in ('resident', 'ended')]
    return ok(js(rows))


def nearby_riders(req):
    # FJQSLB: riders near the shop who are not its riders now; status "1" when already invited.
    market = market_of(req, 'market_id')
    if market is None:
        return fail('店铺不存在')
    if not market.get('xx') or not market.get('yy'):
        return fail('请先标记店铺位置')
    lat, lng, bound = float(market['xx']), float(market['yy']), bindings(market['id'])
    near = sorted((distance_km(lat, lng, float(r['xx']), float(r['yy'])), rid) for rid, r in STATE['riders'].items())
    return ok(js([rider_row(market['id'], STATE['riders'][rid], '1' if bound.get(rid) == 'invited' else '0')
                  for d, rid in near if d <= NEAR_KM and bound.get(rid) not in ('resident', 'applied')]))


def applying_riders(req):
    # SQLB: riders who asked to join the shop.
    market = market_of(req, 'market_id')
    if market is None:
        return fail('店铺不存在')
    return ok(js([rider_row(market['id'], STATE['riders'][rid], '0')
                  for rid, s in bindings(market['id']).items() if s == 'applied']))


def invite(req):
    # YQRZ (ruZhu): riderId, marketId. The shop invites a nearby rider.
    market, rider = market_of(req), STATE['riders'].get(req.get('riderId'))
    if market is None or rider is None:
        return fail('骑手不存在')
    status = bindings(market['id']).get(rider['riderid'])
    if status == 'resident':
        return fail('该骑手已入驻')
    if status == 'invited':
        return fail('已邀请该骑手')
    bindings(market['id'])[rider['riderid']] = 'invited'
    return ok('', '邀请成功')


def accept(req):
    # TYRZ (tongYi): riderId, marketId. The shop takes a rider who applied.
    market, rider = market_of(req), STATE['riders'].get(req.get('riderId'))
    if market is None or rider is None or bindings(market['id']).get(rider['riderid']) != 'applied':
        return fail('该骑手未申请入驻')
    bindings(market['id'])[rider['riderid']] = 'resident'
    return ok('', '已同意入驻')


def end(req):
    # JYQS (jieYue): riderId, marketId. The shop ends a rider's stay.
    market, rider = market_of(req), STATE['riders'].get(req.get('riderId'))
    status = bindings(market['id']).get(rider['riderid']) if market and rider else None
    if status == 'ended':
        return fail('该骑手已解约')
    if status != 'resident':
        return fail('该骑手未入驻')
    bindings(market['id'])[rider['riderid']] = 'ended'
    return ok('', '解约成功')


def rush_get(req):
    # GETQDKG (qiangdanoff): market_id -> {"RushOrders": "0"/"1"}.
    market = market_of(req, 'market_id')
    if market is None:
        return fail('店铺不存在')
    return ok(js({'RushOrders': STATE['rush_orders'].get(market['id'], '0')}))


def rush_set(req):
    # UPDATEQDKG (qiangdanswitch): market_id, RushOrders. The shop's riders grab its orders: it needs one.
    market, value = market_of(req, 'market_id'), req.get('RushOrders')
    if market is None:
        return fail('店铺不存在')
    if value not in ('0', '1'):
        return fail('状态不正确')
    if value == '1' and 'resident' not in bindings(market['id']).values():
        return fail('暂无入驻骑手，不能开启抢单')
    STATE['rush_orders'][market['id']] = value
    return ok('', '已开启抢单' if value == '1' else '已关闭抢单')


# ---------------------------------------------------------------- dispatch, a rider's orders

def dispatch_list(req):
    # PDQSLB (qiShou): marketId -> [RiderInfo] of the shop's riders, with the orders each carried.
    market = market_of(req)
    if market is None:
        return fail('店铺不存在')
    return ok(js([{'riderId': rid, 'name': STATE['riders'][rid]['name'], 'phone': STATE['riders'][rid]['phone'],
                   'orderCount': str(len(carried(market['id'], rid)))}
                  for rid, s in bindings(market['id']).items() if s == 'resident']))


def dispatch(req):
    # SJPD (paidan): orderId, riderId, shop_id. The order becomes the rider's; it waits for the rider (status 5).
    order, rider = STATE['orders'].get(req.get('orderId')), STATE['riders'].get(req.get('riderId'))
    market = market_of(req)
    if order is None or market is None or order['market_id'] != market['id']:
        return fail('订单不存在')
    if rider is None or bindings(market['id']).get(rider['riderid']) != 'resident':
        return fail('该骑手不是本店骑手')
    if order['state'] not in ('new', 'accepted') or order['ptorderid'] or order['status'] not in ('6', '5', '2'):
        return fail('该订单不能派单')
    order.update(rider_id=rider['riderid'], qi_name=rider['name'], qi_mobile=rider['phone'], r_xx=rider['xx'],
                 r_yy=rider['yy'], status='5', paidan=time.strftime('%Y-%m-%d %H:%M:%S'),
                 shop_xx=order['shop_xx'] or market.get('xx', ''), shop_yy=order['shop_yy'] or market.get('yy', ''))
    say('dispatch', order['orderId'], 'rider', rider['riderid'])
    return ok('', '派单成功')


def late(o):
    try:
        due = datetime.strptime(o['songtime'] or '', '%Y-%m-%d %H:%M')
    except ValueError:
        return False
    done = o['wancheng_time'] or time.strftime('%Y-%m-%d %H:%M:%S')
    return datetime.strptime(done, '%Y-%m-%d %H:%M:%S') > due


def rider_orders(req):
    # CKDD (RiderCheckOrderController/ctrl): riderId, marketId, day (yyyy-MM-dd, empty: all) ->
    # OrderListBean: today (dispatched today), comp (delivered), delay (late), orderList.
    market = market_of(req)
    if market is None:
        return fail('店铺不存在')
    if req.get('riderId') not in STATE['riders']:
        return fail('骑手不存在')
    today = time.strftime('%Y-%m-%d')
    mine = sorted((o for o in carried(market['id'], req.get('riderId')) if o['paidan'].startswith(req.get('day'))),
                  key=lambda o: o['paidan'], reverse=True)
    rows = [{'marketTitle': market['name'], 'marketAddress': market.get('address', ''), 'sh_address': o['address'],
             'orderId': o['orderId'], 'order_on': o['order_on'],
             'shouhuo_time': o['wancheng_time'] or o['songtime'] or '', 'delay': '1' if late(o) else '0'}
            for o in mine]
    return ok(js({'today': str(sum(1 for o in mine if o['paidan'].startswith(today))),
                  'comp': str(sum(1 for o in mine if o['state'] == 'finished')),
                  'delay': str(sum(1 for r in rows if r['delay'] == '1')), 'orderList': rows}))


# ---------------------------------------------------------------- operator (/_op/): the riders

def op_rider_new(req):
    # A rider starts working here: name, phone, xx, yy.
    if not req.get('name') or km(req.get('xx')) is None or km(req.get('yy')) is None:
        return fail('骑手信息不全')
    return ok(js(add_rider(req.get('name'), req.get('phone'), req.get('xx'), req.get('yy'))))


def op_rider_apply(req):
    # A rider asks to join a shop: rider_id, market_id.
    market, rider = STATE['markets'].get(req.get('market_id')), STATE['riders'].get(req.get('rider_id'))
    if market is None or rider is None:
        return fail('店铺或骑手不存在')
    if bindings(market['id']).get(rider['riderid']) == 'resident':
        return fail('该骑手已入驻')
    bindings(market['id'])[rider['riderid']] = 'applied'
    return ok(js(rider_row(market['id'], rider, '0')))


NORMAL = '/marketnormalbusiness/NormalBusiness'
IMPORTANT = '/marketimportantbusiness/ImportantBusiness'
ROUTES = {
    NORMAL + '/YanZhengController/getRange': get_range,
    NORMAL + '/YanZhengController/range': set_range,
    NORMAL + '/DeliveryRules/ctrl': list_rules,
    NORMAL + '/DeliveryRules/add': add_rule,
    NORMAL + '/DeliveryRules/batchUpdate': update_rules,
    NORMAL + '/DeliveryRules/del': delete_rule,
    NORMAL + '/StationedRiderController/ctrlwweq': resident_riders,
    IMPORTANT + '/HcMarket/fjqishou': nearby_riders,
    IMPORTANT + '/HcMarket/sqqishou': applying_riders,
    NORMAL + '/ShopInRider/ruZhu': invite,
    NORMAL + '/ShopInRider/tongYi': accept,
    NORMAL + '/ShopInRider/jieYue': end,
    IMPORTANT + '/HcMarket/qiangdanoff': rush_get,
    IMPORTANT + '/HcMarket/qiangdanswitch': rush_set,
    NORMAL + '/ShopInRider/qiShou': dispatch_list,
    IMPORTANT + '/HcMarket/paidan': dispatch,
    NORMAL + '/RiderCheckOrderController/ctrl': rider_orders,
    # operator
    '/_op/rider_new': op_rider_new,
    '/_op/rider_apply': op_rider_apply,
}
