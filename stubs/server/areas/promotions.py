"""Stand-in server area: promotions on the goods the stand-in holds. Goods flash sales (activity
types, a goods' specifications, publish / off and on the shelf / delete), full reduction, gifts on
spending, first-order flash sales (placed by the operator), shop coupons, discounts, and the goods
lists these screens pick from. Each list is split by the screens' tabs: type 1 not started yet,
2 running, 3 ended (by its end time or by the merchant)."""
import json
import time

from core import STATE, ok, fail, js, new_id

# The goods are the goods area's (areas/goods.py: STATE['goods'], its record as save_goods makes it). Promotions
# read title, price, stock (a string), lbpic, pic, guige (specification names joined by ","; where a record has
# 'specifications' [{id, name, price}], those) and set is_active: "1" in a flash sale on the shelf, "2" off it,
# "0" none (the goods page offers 管理活动 / 参加活动 by it).
STATE.setdefault('goods', {})
STATE.setdefault('flash_sales', {})   # goods id -> the goods' flash sale
STATE.setdefault('manjian', {})       # id -> full reduction
STATE.setdefault('manzeng', {})       # id -> gifts on spending
STATE.setdefault('shoudan', {})       # id -> first-order flash sale
STATE.setdefault('coupons', {})       # id -> shop coupon
STATE.setdefault('discounts', {})     # id -> discount

# The activity types the platform offers for a goods (what its back office enters).
ACTIVE_TYPES = [
    {'id': '1', 'active_name': '限时秒杀', 'is_active': '1', 'active_pic': '', 'add_time': '2024-01-01 00:00:00',
     'description': '在活动时间内以秒杀价出售'},
    {'id': '2', 'active_name': '天天特价', 'is_active': '1', 'active_pic': '', 'add_time': '2024-01-01 00:00:00',
     'description': '每天以特价出售，按参加次数限购'},
]
USER_LIMITS = {'1': '全场新用户', '2': '本店新用户', '3': '本品新用户', '4': '新老用户', '5': '天天秒杀', '6': '全部用户'}


# ---------------------------------------------------------------- helpers

def market_of(req):
    """The merchant's market: shop_id (every call's common parameters), else the account's uid or mobile."""
    if req.get('shop_id') in STATE['markets']:
        return req.get('shop_id')
    account = next((a for a in STATE['accounts'].values() if a['id'] == req.get('uid')), None) \
        or STATE['accounts'].get(req.get('mobile'))
    return account['market_id'] if account else None


def when(text):
    """Seconds of a 'yyyy-MM-dd HH:mm[:ss]' or 'yyyy-MM-dd' time, or None."""
    for fmt in ('%Y-%m-%d %H:%M:%S', '%Y-%m-%d %H:%M', '%Y-%m-%d'):
        try:
            return time.mktime(time.strptime(text.strip(), fmt))
        except (ValueError, AttributeError):
            pass
    return None


def stamp(seconds=None):
    return time.strftime('%Y-%m-%d %H:%M:%S', time.localtime(time.time() if seconds is None else seconds))


def number(text):
    try:
        return float(text)
    except (TypeError, ValueError):
        return None


def money(x):
    return ('%.2f' % x).rstrip('0').rstrip('.')


def status(item):
    """'1' not started, '2' running, '3' ended."""
    now = time.time()
    if item.get('ended') or (item['over'] is not None and item['over'] <= now):
        return '3'
    return '1' if item['open'] is not None and item['open'] > now else '2'


def listed(kind, req):
    market = market_of(req)
    items = [i for i in STATE[kind].values() if i['market_id'] == market and status(i) == req.get('type', '1')]
    return sorted(items, key=lambda i: i['created'], reverse=True)


def dates(open_text, over_text):
    """(open, over, None) or (None, None, message)."""
    open_, over = when(open_text), when(over_text)
    if open_ is None or over is None:
        return None, None, '请选择活动时间'
    if over <= open_:
        return None, None, '结束时间需晚于开始时间'
    if over <= time.time():
        return None, None, '结束时间需晚于当前时间'
    return open_, over, None


def end(kind, req):
    item = STATE[kind].get(req.get('id'))
    if item is None or item['market_id'] != market_of(req):
        return fail('活动不存在')
    if status(item) == '3':
        return fail('活动已结束')
    item['ended'] = True
    return ok('', '活动已结束')


def goods_of(market, goods_id):
    g = STATE['goods'].get(goods_id)
    return g if g is not None and g['market_id'] == market else None


def specifications(g):
    """A goods' specifications [{id, name, price}]: its own, or one per name of guige at the goods' price."""
    if 'specifications' in g:
        return g['specifications']
    names = [n for n in (g.get('guige') or '').split(',') if n]
    return [{'id': int(g['id']) * 100 + i + 1, 'name': n, 'price': float(g['price'])} for i, n in enumerate(names)]


def market_goods(market):
    return sorted((g for g in STATE['goods'].values() if g['market_id'] == market), key=lambda g: int(g['id']))


# ---------------------------------------------------------------- goods flash sale (活动)

def active_types(req):
    # HDLX: the activity types a goods can join.
    return ok(js(ACTIVE_TYPES))


def flash_goods(req):
    # MSHD: goods_id [, active_id]: the goods and its flash sale so far (times in seconds).
    g = goods_of(market_of(req), req.get('goods_id'))
    if g is None:
        return fail('商品不存在')
    sale = STATE['flash_sales'].get(g['id'], {})
    return ok(js({'goods_name': g['title'], 'original_price': g['price'], 'repertory': str(g['stock']),
                  'lbpic': g['lbpic'], 'canbuy_num': sale.get('canbuy_num', ''),
                  'active_starttime': str(int(sale['start'])) if sale.get('start') else '',
                  'active_endtime': str(int(sale['end'])) if sale.get('end') else '',
                  'user_limit': sale.get('user_limit', '6')}))


def goods_specifications(req):
    # MSHDGGXQ: goodsId: the goods' specifications [{id, name, price}].
    g = STATE['goods'].get(req.get('goodsId'))
    if g is None:
        return fail('商品不存在')
    if not specifications(g):
        return fail('该商品没有规格')
    return ok(js(specifications(g)))


def flash_add(req):
    # MSHDADD: goods_id, active_id, canbuy_num, active_starttime, active_endtime ('yyyy-MM-dd HH:mm',
    # needed when active_standard is 2: by time), user_limit, price, original_price, specifications_id.
    market = market_of(req)
    g = goods_of(market, req.get('goods_id'))
    if g is None:
        return fail('商品不存在')
    sale = STATE['flash_sales'].get(g['id'], {})
    active_id = req.get('active_id') if req.get('active_id') not in ('', 'null') else sale.get('active_id')
    if not any(t['id'] == active_id for t in ACTIVE_TYPES):
        return fail('请选择活动类型')
    spec = None
    if req.get('specifications_id'):
        spec = next((s for s in specifications(g) if str(s['id']) == req.get('specifications_id')), None)
        if spec is None:
            return fail('规格不存在')
    price, original = number(req.get('price')), number(spec['price'] if spec else g['price'])
    if price is None or price <= 0:
        return fail('请填写秒杀价格')
    if price >= original:
        return fail('秒杀价需低于原价')
    start = end_ = None
    if req.get('active_standard') == '2':
        start, end_, message = dates(req.get('active_starttime'), req.get('active_endtime'))
        if message:
            return fail(message)
    STATE['flash_sales'][g['id']] = {
        'goods_id': g['id'], 'market_id': market, 'active_id': active_id, 'price': money(price),
        'original_price': money(original), 'specifications_id': spec['id'] if spec else None,
        'canbuy_num': req.get('canbuy_num', '1'), 'active_standard': req.get('active_standard', '1'),
        'start': start, 'end': end_, 'user_limit': req.get('user_limit', '6'), 'is_active': '1',
        'add_time': sale.get('add_time', stamp())}
    g['is_active'] = '1'
    return ok('', '发布成功')


def flash_updown(req):
    # XIAJIAHD: goods_id: a flash sale on the shelf ('1') goes off it ('2'), and back.
    sale = STATE['flash_sales'].get(req.get('goods_id'))
    if sale is None or sale['market_id'] != market_of(req):
        return fail('该商品没有参加活动')
    sale['is_active'] = STATE['goods'][sale['goods_id']]['is_active'] = '2' if sale['is_active'] == '1' else '1'
    return ok('', '已下架' if sale['is_active'] == '2' else '已上架')


def flash_delete(req):
    # MSHDDEL: goods_id.
    sale = STATE['flash_sales'].get(req.get('goods_id'))
    if sale is None or sale['market_id'] != market_of(req):
        return fail('该商品没有参加活动')
    del STATE['flash_sales'][req.get('goods_id')]
    STATE['goods'][sale['goods_id']]['is_active'] = '0'
    return ok('', '删除成功')


# ---------------------------------------------------------------- full reduction (满减)

def manjian_list(req):
    # MJHDLB: type: [{redu_id, titles, activity_time, creation_time, day_time}].
    return ok(js([{'redu_id': i['id'], 'titles': '，'.join('满%s减%s' % (t['full'], t['reduce']) for t in i['tiers']),
                   'activity_time': '%s至%s' % (stamp(i['open']), stamp(i['over'])), 'creation_time': i['created'],
                   'day_time': str(int((i['over'] - i['open']) // 86400) + 1)} for i in listed('manjian', req)]))


def manjian_add(req):
    # FBMJHD: open_time, over_time, marketorder_json {"manjian": [{"full", "reduce"}]} (up to five tiers),
    # commit: "0" asks first when the time overlaps a full reduction not ended; "1" ends that one and publishes.
    market = market_of(req)
    try:
        tiers = json.loads(req.get('marketorder_json'))['manjian']
    except (ValueError, KeyError, TypeError):
        return fail('满减规则不正确', '30000')
    if not 1 <= len(tiers) <= 5:
        return fail('满减活动只能添加1到5条', '30000')
    last = 0
    for t in tiers:
        full, reduce = number(t.get('full')), number(t.get('reduce'))
        if full is None or reduce is None or full <= 0 or reduce <= 0:
            return fail('请填写满减金额', '30000')
        if reduce >= full:
            return fail('满%s减%s：减免金额需小于满足金额' % (t.get('full'), t.get('reduce')), '30000')
        if full <= last:
            return fail('满减金额需逐条递增', '30000')
        last = full
    open_, over, message = dates(req.get('open_time'), req.get('over_time'))
    if message:
        return fail(message, '30000')
    overlapping = [i for i in STATE['manjian'].values()
                   if i['market_id'] == market and status(i) != '3' and i['open'] < over and open_ < i['over']]
    if overlapping and req.get('commit') != '1':
        return fail('该时间段已有满减活动，继续发布将结束原活动，是否继续？')
    for i in overlapping:
        i['ended'] = True
    mid = new_id()
    STATE['manjian'][mid] = {'id': mid, 'market_id': market, 'open': open_, 'over': over, 'created': stamp(),
                             'tiers': [{'full': money(number(t['full'])), 'reduce': money(number(t['reduce']))} for t in tiers]}
    return ok('', '发布成功')


def manjian_end(req):
    # JSMJHD: id.
    return end('manjian', req)


# ---------------------------------------------------------------- gifts on spending (满赠)

def gift_goods(req):
    # MZHDLB: the goods that can be given: on sale and in stock. [{id, title, lbpic}]
    return ok(js([{'id': g['id'], 'title': g['title'], 'lbpic': g['lbpic']}
                  for g in market_goods(market_of(req)) if g.get('is_putaway', '1') == '1' and int(g['stock']) > 0]))


def manzeng_list(req):
    # MZONEHDLB: type: [{id, title, rules, shared, full, open_time, over_time, manzeng, zhiding}].
    def shown(i):
        def of(pick, key):
            g = STATE['goods'].get(pick[key + 'id'], {})
            return {'goods_number': pick[key + 'number'], 'lbpic': g.get('lbpic', ''), 'title': g.get('title', '')}
        return {'id': i['id'], 'title': i['title'], 'rules': i['rules'], 'shared': i['shared'], 'full': i['full'],
                'open_time': stamp(i['open'])[:16], 'over_time': stamp(i['over'])[:16],
                'manzeng': [of(p, 'zs') for p in i['gifts']], 'zhiding': [of(p, 'zd') for p in i['goods']]}
    return ok(js([shown(i) for i in listed('manzeng', req)]))


def manzeng_add(req):
    # FBMZHD: shuju {name, kssj, jssj, txgz, zslx "1" (mansongs: an order's amount) | "2" (qbspproduct:
    # designated goods [{zdnumber, zdid}]), zsspproduct: gifts [{zsnumber, zsid}]}; uid / mobile name the merchant.
    market = market_of(req)
    try:
        data = json.loads(req.get('shuju'))
    except ValueError:
        return fail('活动内容不正确')
    if not data.get('name'):
        return fail('请填写活动名称')
    open_, over, message = dates(data.get('kssj', ''), data.get('jssj', ''))
    if message:
        return fail(message)
    gifts, goods = data.get('zsspproduct') or [], data.get('qbspproduct') or []
    if not gifts:
        return fail('请选择赠送商品')
    for g in gifts:
        if goods_of(market, g.get('zsid')) is None:
            return fail('赠送商品不存在')
        if int(STATE['goods'][g['zsid']]['stock']) <= 0:
            return fail('赠送商品库存不足')
    full = ''
    if data.get('zslx') == '2':
        if not goods or any(goods_of(market, g.get('zdid')) is None for g in goods):
            return fail('请选择指定商品')
    else:
        amount = number(data.get('mansongs'))
        if amount is None or amount <= 0:
            return fail('满赠金额需大于0')
        full = money(amount)
    mid = new_id()
    STATE['manzeng'][mid] = {'id': mid, 'market_id': market, 'title': data['name'], 'rules': data.get('zslx', '1'),
                             'shared': data.get('txgz', '0'), 'full': full, 'open': open_, 'over': over,
                             'created': stamp(), 'gifts': gifts, 'goods': goods if data.get('zslx') == '2' else []}
    return ok('', '发布成功')


def manzeng_end(req):
    # JSMZHD: id.
    return end('manzeng', req)


# ---------------------------------------------------------------- first-order flash sale (首单秒杀)

def shoudan_list(req):
    # SDMSLB: type: [{title, good_name, activity_price, activity_time}].
    return ok(js([{'title': i['title'], 'good_name': STATE['goods'][i['goods_id']]['title'],
                   'activity_price': '首单价%s元（原价%s元）' % (i['price'], STATE['goods'][i['goods_id']]['price']),
                   'activity_time': '%s至%s' % (stamp(i['open']), stamp(i['over']))} for i in listed('shoudan', req)]))


# ---------------------------------------------------------------- shop coupons (优惠券)

def coupon_list(req):
    # YHJSJ: type: [{id, typeid, consumption, muchv, numb, m_unmb, notice, open_time, over_time}].
    return ok(js([{'id': i['id'], 'typeid': i['typeid'], 'consumption': i['consumption'], 'muchv': i['muchv'],
                   'numb': i['numb'], 'm_unmb': i['m_unmb'], 'notice': i['title'],
                   'open_time': stamp(i['open'])[:16], 'over_time': stamp(i['over'])[:16]}
                  for i in listed('coupons', req)]))


def coupon_add(req):
    # FBYHQ: title, typeid, muchv (value), consumption (threshold), open_time, over_time, numb, m_unmb,
    # shared, youxiaoqi (days valid once taken), points_type 2 all goods | 3 goods_id[].
    market = market_of(req)
    if not req.get('title'):
        return fail('请填写活动名称')
    value, threshold = number(req.get('muchv')), number(req.get('consumption'))
    if value is None or value <= 0 or threshold is None:
        return fail('请填写面值金额和使用门槛')
    if value >= threshold:
        return fail('满送金额需大于面值金额')
    numb, days = req.get('numb'), req.get('youxiaoqi', '1')
    if not numb.isdigit() or int(numb) <= 0:
        return fail('总数量不能0')
    if not days.isdigit() or int(days) <= 0:
        return fail('有效期最少1天')
    open_, over, message = dates(req.get('open_time'), req.get('over_time'))
    if message:
        return fail(message)
    goods = req.get('goods_id[]', [])
    goods = [goods] if isinstance(goods, str) else goods
    if req.get('points_type') == '3' and (not goods or any(goods_of(market, g) is None for g in goods)):
        return fail('指定商品必选一个商品')
    cid = new_id()
    STATE['coupons'][cid] = {'id': cid, 'market_id': market, 'title': req.get('title'), 'typeid': req.get('typeid', '6'),
                             'muchv': money(value), 'consumption': money(threshold), 'numb': numb,
                             'm_unmb': req.get('m_unmb', '1'), 'shared': req.get('shared', '0'), 'days': days,
                             'points_type': req.get('points_type', '2'),
                             'goods': goods if req.get('points_type') == '3' else [],
                             'open': open_, 'over': over, 'created': stamp()}
    return ok('', '发布成功')


def coupon_end(req):
    # JSYHQHD: id.
    return end('coupons', req)


# ---------------------------------------------------------------- discounts (折扣)

def discount_list(req):
    # DZSJ: type: [{id, title, user, activity_time, creation_time, purchasing_num}].
    return ok(js([{'id': i['id'], 'title': '%s（%s折）' % (STATE['goods'][i['goods_id']]['title'], i['discount']),
                   'user': USER_LIMITS.get(i['user'], i['user']), 'purchasing_num': i['purchasing_num'],
                   'activity_time': '%s至%s' % (stamp(i['open']), stamp(i['over'])), 'creation_time': i['created']}
                  for i in listed('discounts', req)]))


def discount_add(req):
    # BCDZ: goods_id, discount (0.1 to 9.9), user (a user_limit), purchasing_num, open_time, over_time.
    market = market_of(req)
    if goods_of(market, req.get('goods_id')) is None:
        return fail('商品不存在')
    discount = number(req.get('discount'))
    if discount is None or not 0 < discount < 10:
        return fail('折扣需在0.1到9.9折之间')
    num = req.get('purchasing_num', '1')
    if not num.isdigit() or int(num) <= 0:
        return fail('每单限购数量需大于0')
    open_, over, message = dates(req.get('open_time'), req.get('over_time'))
    if message:
        return fail(message)
    did = new_id()
    STATE['discounts'][did] = {'id': did, 'market_id': market, 'goods_id': req.get('goods_id'),
                               'discount': money(discount), 'user': req.get('user', '6'), 'purchasing_num': num,
                               'open': open_, 'over': over, 'created': stamp()}
    return ok(js({'id': did}), '保存成功')


def discount_end(req):
    # JSBCDZ: id.
    return end('discounts', req)


# ---------------------------------------------------------------- operator (/_op/)

def op_goods(req):
    # Operator: a goods of market_id on sale, in the goods area's record (areas/goods.py save_goods) with
    # 'specifications' [{id, name, price}] from specs "name:price,name:price". title, price, original_price, stock.
    if req.get('market_id') not in STATE['markets']:
        return fail('店铺不存在')
    gid = new_id()
    specs = []
    for part in filter(None, req.get('specs').split(',')):
        name, _, price = part.partition(':')
        specs.append({'id': int(new_id()), 'name': name, 'price': float(price)})
    pic = 'image/goods%s.png' % gid
    STATE['goods'][gid] = {'id': gid, 'market_id': req.get('market_id'), 'sales_number': '0', 'is_putaway': '1',
                           'is_active': '0', 'one_distribution_cost': '', 'two_distribution_cost': '',
                           'title': req.get('title', '商品'), 'price': req.get('price', '10'),
                           'original_price': req.get('original_price') or req.get('price', '10'),
                           'stock': req.get('stock', '100'), 'cid': '10', 'cidy': '101', 'parent_name': '食品',
                           'child_name': '零食', 'guige': ','.join(s['name'] for s in specs), 'content': '',
                           'lbpic': pic, 'pic': pic, 'pics': '', 'content_pics': '', 'specifications': specs}
    return ok(js({'id': gid}))


def op_shoudan(req):
    # Operator (the platform runs first-order flash sales): market_id, goods_id, title, price, open_time, over_time.
    market = req.get('market_id')
    g = goods_of(market, req.get('goods_id'))
    if g is None:
        return fail('商品不存在')
    open_, over, message = dates(req.get('open_time'), req.get('over_time'))
    if message:
        return fail(message)
    sid = new_id()
    STATE['shoudan'][sid] = {'id': sid, 'market_id': market, 'goods_id': g['id'], 'title': req.get('title', '首单秒杀'),
                             'price': req.get('price'), 'open': open_, 'over': over, 'created': stamp()}
    return ok(js({'id': sid}))


MI = '/marketimportantbusiness/ImportantBusiness/'
ROUTES = {
    MI + 'ActiveController/ctrl': active_types,
    MI + 'ActiveController/editGoods': flash_goods,
    '/backstageimportant/MarketFlashSaleController/selectSpecifications': goods_specifications,
    MI + 'ActiveController/add': flash_add,
    MI + 'ActiveController/updown': flash_updown,
    MI + 'ActiveController/del': flash_delete,
    MI + 'MarketManJianController/ctrl': manjian_list,
    MI + 'MarketManJianController/add': manjian_add,
    MI + 'MarketManJianController/end': manjian_end,
    MI + 'MarketManZengController/ctrl': manzeng_list,
    MI + 'MarketManZengController/zenpin': gift_goods,
    MI + 'MarketManZengController/add': manzeng_add,
    MI + 'MarketManZengController/end': manzeng_end,
    MI + 'MarketShouDanMiaoShaController/ctrl': shoudan_list,
    MI + 'YouHuiQuanController/ctrl': coupon_list,
    MI + 'YouHuiQuanController/add': coupon_add,
    MI + 'YouHuiQuanController/end': coupon_end,
    MI + 'HcMarketDiscountController/ctrl': discount_list,
    MI + 'HcMarketDiscountController/add': discount_add,
    MI + 'HcMarketDiscountController/end': discount_end,
    '/_op/goods': op_goods,
    '/_op/shoudan': op_shoudan,
}
