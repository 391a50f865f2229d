"""Stand-in server area: shop red packets (a packet of two coupons, taken by customers in the mini
program) and bargains (a goods at a floor price once enough helpers bargained, with an optional coupon
for the helpers), each listed by the screens' tabs (1 not started, 2 running, 3 ended) and ended by the
merchant. Also the mini program's side: its authorizer info, and the code image of a mini program page
that the posters carry (the platform's code is stood in for by a square of the path's bits)."""
import math
import struct
import zlib

from core import STATE, ok, fail, js, new_id
from areas.promotions import market_of, dates, stamp, status, goods_of

STATE.setdefault('red_packets', {})      # id -> {id, market_id, city, people_num, open, over, created, coupons: [..]}
STATE.setdefault('bargains', {})         # id -> bargain (see bargain_add)
STATE.setdefault('bargain_coupons', {})  # id -> the coupon a bargain gives its helpers


def coupon(req):
    """(coupon, None) or (None, message): muchv off at consumption, numb of them, valid youxiaoqi days
    once taken, points_type 2 all goods | 3 goods_id[] of the market."""
    market = market_of(req)
    muchv, consumption, numb, days = (req.get(k) for k in ('muchv', 'consumption', 'numb', 'youxiaoqi'))
    if not all(v.isdigit() for v in (muchv, consumption, numb, days)):
        return None, '请填写面值金额、使用门槛、库存量和有效期'
    if int(muchv) <= 0:
        return None, '面值金额不能低于1元'
    if int(muchv) >= int(consumption):
        return None, '满送金额需大于面值金额'
    if int(numb) <= 0:
        return None, '库存量不能小于1'
    if int(days) <= 0:
        return None, '有效期天数不能小于1天'
    goods = req.get('goods_id[]', [])
    goods = [goods] if isinstance(goods, str) else goods
    if req.get('points_type') == '3' and (not goods or any(goods_of(market, g) is None for g in goods)):
        return None, '指定商品必选一个商品'
    return {'muchv': int(muchv), 'consumption': int(consumption), 'numb': int(numb), 'l_unmb': 0,
            'youxiaoqi': days, 'm_unmb': req.get('m_unmb', '1'), 'points_type': req.get('points_type', '2'),
            'goods': goods if req.get('points_type') == '3' else []}, None


def mine(kind, key, req):
    item = STATE[kind].get(req.get(key))
    return item if item is not None and item['market_id'] == market_of(req) else None


def close(kind, key, req):
    item = mine(kind, key, req)
    if item is None:
        return fail('活动不存在')
    if status(item) == '3':
        return fail('活动已结束')
    item['ended'] = True
    return ok('', '活动已结束')


# ---------------------------------------------------------------- shop red packets (开店红包)

def red_list(req):
    # LISTREDPACKAGE: market_id, status: the packets with both coupons in (the list shows two per packet).
    market = req.get('market_id') or market_of(req)
    packets = sorted((p for p in STATE['red_packets'].values() if p['market_id'] == market
                      and len(p['coupons']) == 2 and status(p) == req.get('status', '1')),
                     key=lambda p: p['created'], reverse=True)
    return ok(js([{'red_pack_id': p['id'], 'start_time': stamp(p['open']), 'end_time': stamp(p['over']),
                   'hcCouponModels': [{k: c[k] for k in ('consumption', 'muchv', 'numb', 'l_unmb')} for c in p['coupons']]}
                  for p in packets]))


def red_add(req):
    # ADDREDPACKAGE: market_id, start_time, end_time, people_num, city -> the packet's id.
    market = market_of(req)
    if market is None:
        return fail('店铺不存在')
    open_, over, message = dates(req.get('start_time'), req.get('end_time'))
    if message:
        return fail(message)
    pid = new_id()
    STATE['red_packets'][pid] = {'id': pid, 'market_id': market, 'city': req.get('city'), 'people_num': req.get('people_num', '1'),
                                 'open': open_, 'over': over, 'created': stamp(), 'coupons': []}
    return ok(pid, '添加成功')


def red_coupon_add(req):
    # ADDREDCONTENT: red_pack_id and a coupon (see coupon()); the packet takes two.
    packet = mine('red_packets', 'red_pack_id', req)
    if packet is None:
        return fail('红包活动不存在')
    if len(packet['coupons']) == 2 or status(packet) == '3':
        return fail('该红包活动不能再添加红包')
    c, message = coupon(req)
    if message:
        return fail(message)
    packet['coupons'].append(c)
    return ok('开店红包已发布' if len(packet['coupons']) == 2 else '已添加第1个红包', '添加成功')


def red_close(req):
    # OVEROPENRED: red_pack_id.
    return close('red_packets', 'red_pack_id', req)


# ---------------------------------------------------------------- bargains (砍价)

def bargain_list(req):
    # BARGAINLIST: marketId, status: [BargainListBean] (coupon fields null where no coupon is given).
    market = req.get('marketId') or market_of(req)
    rows = []
    for b in sorted((b for b in STATE['bargains'].values() if b['market_id'] == market
                     and status(b) == req.get('status', '1')), key=lambda b: b['created'], reverse=True):
        g, c = STATE['goods'][b['goods_id']], STATE['bargain_coupons'].get(b['coupon_id'])
        rows.append({'id': b['id'], 'goods_id': g['id'], 'goods_name': g['title'], 'goods_logo': g['lbpic'],
                     'price': g['price'], 'original_price': g.get('original_price') or g['price'],
                     'floor_price': b['floor_price'], 'people_number': b['people_number'],
                     'open_time': stamp(b['open']), 'over_time': stamp(b['over']),
                     'coupon_id': c and c['id'], 'points_type': c and c['points_type'],
                     'consumption': c and str(c['consumption']), 'muchv': c and str(c['muchv']),
                     'numb': c and str(c['numb']), 'l_numb': c and str(c['l_unmb'])})
    return ok(js(rows))


def bargain_coupon_add(req):
    # BARGAINYOUHUI: market_id, start_time, end_time and a coupon (see coupon()) -> the coupon's id.
    market = market_of(req)
    open_, over, message = dates(req.get('start_time'), req.get('end_time'))
    c, message = (None, message) if message else coupon(req)
    if message:
        return fail(message)
    cid = new_id()
    STATE['bargain_coupons'][cid] = dict(c, id=cid, market_id=market, open=open_, over=over)
    return ok(cid, '优惠券设置成功')


def bargain_add(req):
    # BARGAINSAVE: market_id, goods_id, floor_price, people_number, open_time, over_time, whether_grant
    # (1: coupon_id goes to each helper), condition -> the bargain's id.
    market = market_of(req)
    g = goods_of(market, req.get('goods_id'))
    if g is None:
        return fail('商品不存在')
    if any(b['goods_id'] == g['id'] and status(b) != '3' for b in STATE['bargains'].values()):
        return fail('此商品已经参加 砍价 活动,换个其他的吧~')
    try:
        floor, people = float(req.get('floor_price')), int(req.get('people_number'))
    except ValueError:
        return fail('请输入砍价后最低的价格和帮砍人数')
    if not 0.01 <= floor < float(g['price']):
        return fail('砍价后最低的价格需在0.01和原价之间')
    if not 0 < people <= 99:
        return fail('帮砍人数不能小于0不能大于99')
    open_, over, message = dates(req.get('open_time'), req.get('over_time'))
    if message:
        return fail(message)
    grant = req.get('whether_grant') == '1'
    if grant and mine('bargain_coupons', 'coupon_id', req) is None:
        return fail('给帮砍人发放优惠券必须设置优惠券!')
    bid = new_id()
    STATE['bargains'][bid] = {'id': bid, 'market_id': market, 'goods_id': g['id'], 'floor_price': req.get('floor_price'),
                              'people_number': str(people), 'open': open_, 'over': over,
                              'whether_grant': '1' if grant else '0', 'coupon_id': req.get('coupon_id') if grant else None,
                              'condition': req.get('condition', '0'), 'created': stamp()}
    return ok(bid, '保存成功')


def bargain_close(req):
    # OVEROBARGAIN: bargain_id.
    return close('bargains', 'bargain_id', req)


def in_promotion(g):
    """A goods' promotion for the pickers of getLimitGoods (areas/goods.py): '3' a bargain not ended,
    '2' a discount not ended, '1' a flash sale, else None."""
    if any(b['goods_id'] == g['id'] and status(b) != '3' for b in STATE['bargains'].values()):
        return '3'
    if any(d['goods_id'] == g['id'] and status(d) != '3' for d in STATE.get('discounts', {}).values()):
        return '2'
    return '1' if g['id'] in STATE.get('flash_sales', {}) else None


# ---------------------------------------------------------------- the mini program (outside platform)

def authorizer_info(req):
    # GET_AUTHORIZER_INFO: appid (the app reads no more than that an answer came).
    return ok(js({'authorizer_appid': req.get('appid')}))


def code_png(text, cell=5):
    """A square PNG of the text's UTF-8 bits, dark for 1, row by row, in a dark frame and a light margin."""
    bits = ''.join('{:08b}'.format(b) for b in text.encode('utf-8'))
    n = math.ceil(math.sqrt(len(bits)))
    size = n + 4  # margin, frame, n bits, frame, margin
    raw = bytearray()
    for y in range(size * cell):
        raw.append(0)
        r = y // cell
        for x in range(size * cell):
            c = x // cell
            i = (r - 2) * n + c - 2
            frame = r in (1, size - 2) and 0 < c < size - 1 or c in (1, size - 2) and 0 < r < size - 1
            raw.append(0x10 if frame or (2 <= r < size - 2 and 2 <= c < size - 2 and i < len(bits) and bits[i] == '1') else 0xff)

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    w = size * cell
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, w, 8, 0, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(bytes(raw))) + chunk(b'IEND', b''))


def page_code(req):
    # ERWEIMA: path (a mini program page with its query), version -> the page's code image.
    if not req.get('path'):
        return 404, 'application/json;charset=UTF-8', js(fail('缺少页面路径')).encode()
    return 200, 'image/png', code_png(req.get('path'))


RP = '/marketimportantbusiness/Important/HcMarketRedPackController/'
BA = '/marketimportantbusiness/marketimportantbusiness/BargainingActivitiesController/'
ROUTES = {
    RP + 'selectActiveStatus': red_list,
    RP + 'redPackAdd': red_add,
    RP + 'couponAdd': red_coupon_add,
    RP + 'closeActive': red_close,
    BA + 'SelectBargainingActivities': bargain_list,
    BA + 'BargainCouponAdd': bargain_coupon_add,
    BA + 'BargainingActivitiesAdd': bargain_add,
    BA + 'closeActive': bargain_close,
    '/MiniProgram/home.php/GetToken/get_authorizer_info': authorizer_info,
    '/marketnormalbusiness/NormalBusiness/GetMiniappErCodeController/getErcode': page_code,
}
