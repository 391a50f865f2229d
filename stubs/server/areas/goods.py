"""Stand-in server area: goods. The goods page (SPFL, a web page listing the market's goods),
publishing and editing goods (multipart, pictures kept in STATE['images']), goods details, platform
categories, the market's own categories, the picture library, the goods lists that the pickers of
promotions read, and the distribution commission of a goods item."""
import struct
import zlib
from html import escape

from core import STATE, SEED, ok, fail, js, new_id
from areas.packets import in_promotion

STATE.setdefault('goods', {})              # goods id -> goods (see save_goods)
STATE.setdefault('custom_categories', {})  # id -> {id, market_id, name, level, parent_id, sort}
STATE.setdefault('tuku', [])               # picture library: {title, pic, lbpic, cid}

PAGE_SIZE = 9


def market_id(req):
    """The market a request is for: xzurl's shop_id, or the marketId / market_id the call names."""
    for key in ('shop_id', 'marketId', 'market_id'):
        if req.get(key) in STATE['markets']:
            return req.get(key)
    return None


def solid_png(rgb, size=24):
    row = b'\x00' + bytes(rgb) * size
    raw = row * size

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def keep_image(data, ctype, ext):
    name = 'goods%s.%s' % (new_id(), ext)
    STATE['images'][name] = {'type': ctype, 'data': data}
    return 'image/' + name


def category_names(cid, cidy):
    """Names of a platform category (child cid of parent cidy) or of one of the market's own."""
    for parent in SEED['goods_categories']:
        if parent['type_id'] == cidy:
            child = next((c for c in parent['erji'] if c['type_id'] == cid), None)
            if child:
                return parent['name'], child['name']
    own = STATE['custom_categories']
    if cid in own and cidy in own:
        return own[cidy]['name'], own[cid]['name']
    return None


# ---------------------------------------------------------------- picture library (operator data)

def seed_tuku():
    colours = [(230, 90, 60), (60, 150, 90), (60, 110, 200), (220, 170, 40), (150, 80, 180), (40, 170, 180)]
    n = 0
    for parent in SEED['goods_categories']:
        for child in parent['erji']:
            for i in (1, 2):
                path = keep_image(solid_png(colours[n % len(colours)]), 'image/png', 'png')
                n += 1
                STATE['tuku'].append({'title': '%s%d' % (child['name'], i), 'pic': path, 'lbpic': path,
                                      'cid': child['type_id'], 'cidy': parent['type_id'],
                                      'parent_name': parent['name'], 'child_name': child['name']})


seed_tuku()


def page_of(items, req):
    page = int(req.get('page') or 1)
    return items[(page - 1) * PAGE_SIZE:page * PAGE_SIZE]


def tuku(req):
    # TUPIANKU: cid, page -> the library's pictures of that category.
    found = [{'title': t['title'], 'pic': t['pic'], 'lbpic': t['lbpic']}
             for t in STATE['tuku'] if t['cid'] == req.get('cid')]
    return ok(js(page_of(found, req)))


def tuku_search(req):
    # TUPIANKUSS: cont, page -> pictures whose title or category holds the words, with their category.
    cont = req.get('cont')
    if not cont:
        return fail('请输入商品名')
    found = [{'title': t['title'], 'pic': t['pic'], 'lbpic': t['lbpic'], 'typeid': t['cidy'],
              'categoryId': t['cid'], 'parent_name': t['parent_name'], 'child_name': t['child_name']}
             for t in STATE['tuku'] if cont in t['title'] or cont in t['parent_name'] or cont in t['child_name']]
    return ok(js(page_of(found, req)))


# ---------------------------------------------------------------- goods

def save_goods(req):
    # CSPRODUCT_ADD / CSPRODUCT_UPDATE (product_id): multipart; a picture part is a file or the path it has.
    mid = market_id(req)
    if mid is None:
        return fail('店铺不存在')
    goods = None
    if req.path.endswith('/Update'):
        goods = STATE['goods'].get(req.get('product_id'))
        if goods is None or goods['market_id'] != mid:
            return fail('商品不存在')
    for key, message in (('title', '商品名称不能为空'), ('price', '商品价格不能为空'), ('stock', '商品库存不能为空'),
                         ('cid', '请选择商品分类'), ('guige', '请添加商品规格'), ('content', '请添加图文详情')):
        if not req.get(key):
            return fail(message)
    if len(req.get('guige').split(',')) > 5:
        return fail('规格最多5条')
    try:
        price, stock = float(req.get('price')), int(req.get('stock'))
        original = float(req.get('original_price') or req.get('price'))
    except ValueError:
        return fail('价格或库存格式不正确')
    if price <= 0 or original <= 0 or stock < 0:
        return fail('价格或库存格式不正确')
    names = category_names(req.get('cid'), req.get('cidy'))
    if names is None:
        return fail('商品分类不存在')

    def picture(name):
        f = req.files.get(name)
        if f:
            ext = 'png' if f['data'][:4] == b'\x89PNG' else 'jpg'
            return keep_image(f['data'], 'image/' + ('png' if ext == 'png' else 'jpeg'), ext)
        return req.get(name)

    lbpic = picture('lbpic')
    pic = [p for p in (picture('pic%d' % i) for i in (1, 2, 3)) if p]
    if not lbpic or not pic:
        return fail('请上传商品图片')
    if goods is None:
        goods = {'id': new_id(), 'market_id': mid, 'sales_number': '0', 'is_putaway': '1', 'is_active': '0',
                 'one_distribution_cost': '', 'two_distribution_cost': ''}
        STATE['goods'][goods['id']] = goods
    goods.update({'title': req.get('title'), 'price': req.get('price'),
                  'original_price': req.get('original_price') or req.get('price'), 'stock': str(stock),
                  'cid': req.get('cid'), 'cidy': req.get('cidy'), 'parent_name': names[0], 'child_name': names[1],
                  'guige': req.get('guige'), 'content': req.get('content'), 'lbpic': lbpic, 'pic': ','.join(pic),
                  'pics': ','.join(p for p in (picture('pics%d' % i) for i in (1, 2, 3)) if p),
                  'content_pics': ','.join(p for p in (picture('content_pic%d' % i) for i in range(1, 6)) if p)})
    return ok(js({'id': goods['id']}), '保存成功')


def details(req):
    # WDCKSPXQ / CSPRODUCT_DETIAL: product_id -> the goods with its pictures ("pic", "pics" joined by ",").
    goods = STATE['goods'].get(req.get('product_id'))
    if goods is None:
        return fail('商品不存在')
    keys = ('id', 'title', 'price', 'original_price', 'pic', 'pics', 'lbpic', 'stock', 'cid', 'cidy',
            'parent_name', 'child_name', 'guige', 'content', 'content_pics', 'sales_number')
    return ok(js({k: goods[k] for k in keys}))


def market_goods(mid):
    return sorted((g for g in STATE['goods'].values() if g['market_id'] == mid), key=lambda g: int(g['id']))


def goods_page(req):
    # SPFL: the goods page of a market; its buttons call the app's bridge ("Android") as the real page does.
    mid = market_id(req)
    if mid is None:
        return 404, 'text/html;charset=UTF-8', '<html><body>店铺不存在</body></html>'.encode()
    rows = ''
    for g in market_goods(mid):
        act = ('guanlihuodong', '管理活动') if g['is_active'] in ('1', '2') else ('canjiahuodong', '参加活动')
        rows += ('<li><img src="https://%s/%s" width="60"><b>%s</b> ￥%s 库存%s 已售%s %s/%s'
                 ' <button onclick="Android.gobianji(\'%s\')">编辑</button>'
                 ' <button onclick="Android.shangpinxiangqing(\'%s\',\'%s\')">详情</button>'
                 ' <button onclick="Android.%s(\'%s\')">%s</button></li>'
                 % (req.host, g['lbpic'], escape(g['title']), g['price'], g['stock'], g['sales_number'],
                    escape(g['parent_name']), escape(g['child_name']), g['id'], g['id'], g['sales_number'],
                    act[0], g['id'], act[1]))
    page = ('<html><head><meta charset="utf-8"><title>商品管理</title></head><body><h3>商品管理</h3>'
            '<button onclick="Android.goFabu()">发布商品</button><ul>%s</ul>%s</body></html>'
            % (rows, '' if rows else '<p>暂无商品</p>'))
    return 200, 'text/html;charset=UTF-8', page.encode()


def goods_row(g):
    return {'id': g['id'], 'market_id': g['market_id'], 'title': g['title'], 'price': g['price'], 'pic': g['pic'],
            'pics': g['pics'], 'lbpic': g['lbpic'], 'sales_number': g['sales_number'], 'repertory': g['stock'],
            'is_active': g['is_active']}


def limit_goods(req):
    # getLimitGoods: market_id, keywords -> {total, list} of the market's goods on sale; is_active is the
    # promotion a goods is in (areas/packets.py in_promotion), which the bargain picker checks.
    mid = market_id(req)
    if mid is None:
        return fail('店铺不存在')
    found = [dict(goods_row(g), is_active=in_promotion(g)) for g in market_goods(mid)
             if g['is_putaway'] == '1' and req.get('keywords') in g['title']]
    return ok(js({'total': str(len(found)), 'list': found}))


def goods_by_category(req):
    # QBSP, type=1: the market's goods grouped by category and subcategory. resultCode is an object:
    # the app parses the whole reply at once.
    mid = market_id(req)
    if mid is None:
        return fail('店铺不存在')
    groups = {}
    for g in market_goods(mid):
        erji = groups.setdefault(g['parent_name'], {})
        erji.setdefault(g['child_name'], []).append(
            {'id': g['id'], 'title': g['title'], 'price': g['price'], 'lbpic': g['lbpic'],
             'sales_number': g['sales_number']})
    result = {'goods': [{'name': p, 'erji': [{'name': c, 'goods': gs} for c, gs in erji.items()]}
                        for p, erji in groups.items()]}
    return ok(result if groups else '')


def goods_list(req):
    # goods_lb: the market's goods (id, title, lbpic), for the pickers of promotions.
    mid = market_id(req)
    if mid is None:
        return fail('店铺不存在')
    return ok(js([{'id': g['id'], 'title': g['title'], 'lbpic': g['lbpic']} for g in market_goods(mid)]))


# ---------------------------------------------------------------- distribution commission

def commission(req):
    # BJYJ: goods_id -> the two commission levels.
    goods = STATE['goods'].get(req.get('goods_id'))
    if goods is None or goods['market_id'] != market_id(req):
        return fail('商品不存在')
    return ok(js({'one_distribution_cost': goods['one_distribution_cost'],
                  'two_distribution_cost': goods['two_distribution_cost']}))


def set_commission(req):
    # FBYJ: goods_id, one_distribution_cost, two_distribution_cost (blank clears a level).
    goods = STATE['goods'].get(req.get('goods_id'))
    if goods is None or goods['market_id'] != market_id(req):
        return fail('商品不存在')
    one, two = req.get('one_distribution_cost'), req.get('two_distribution_cost')
    try:
        a, b = float(one or 0), float(two or 0)
    except ValueError:
        return fail('金额格式不正确')
    if two and not one:
        return fail('请输入一级分销的金额！')
    if a > float(goods['price']):
        return fail('分销的金额不能大于商品金额！')
    if b > a:
        return fail('二级分销的金额不能大于一级分销！')
    goods['one_distribution_cost'], goods['two_distribution_cost'] = one, two
    return ok('', '设置成功')


# ---------------------------------------------------------------- categories

def platform_categories(req):
    # FBBBLXXZ: the platform's two-level goods categories (operator data, seed.json).
    return ok(js(SEED['goods_categories']))


def own_categories(mid, level, parent_id=''):
    return sorted((c for c in STATE['custom_categories'].values() if c['market_id'] == mid
                   and c['level'] == level and c['parent_id'] == parent_id), key=lambda c: c['sort'])


def own_category(req):
    c = STATE['custom_categories'].get(req.get('id'))
    return c if c is not None and c['market_id'] == market_id(req) else None


def list_categories(req):
    # ZDYFLLB: level ("1", or "2" with parent_id) -> the market's own categories in their order.
    mid = market_id(req)
    if mid is None:
        return fail('店铺不存在')
    level = req.get('level') or '1'
    return ok(js([{'id': c['id'], 'name': c['name'], 'level': c['level']}
                  for c in own_categories(mid, level, req.get('parent_id') if level == '2' else '')]))


def add_category(req):
    # XZZDYFL: name, level, parent_id (level 2).
    mid, name, level = market_id(req), req.get('name'), req.get('level') or '1'
    if mid is None:
        return fail('店铺不存在')
    if not name:
        return fail('请输入分类名称')
    parent_id = req.get('parent_id') if level == '2' else ''
    if level == '2' and (parent_id not in STATE['custom_categories'] or STATE['custom_categories'][parent_id]['level'] != '1'):
        return fail('一级分类不存在')
    siblings = own_categories(mid, level, parent_id)
    if any(c['name'] == name for c in siblings):
        return fail('分类名称已存在')
    cid = new_id()
    STATE['custom_categories'][cid] = {'id': cid, 'market_id': mid, 'name': name, 'level': level,
                                       'parent_id': parent_id, 'sort': max([c['sort'] for c in siblings] + [0]) + 1}
    return ok(js({'id': cid}), '添加成功')


def rename_category(req):
    # BJFL: id, name.
    c = own_category(req)
    if c is None:
        return fail('分类不存在')
    if not req.get('name'):
        return fail('名称不能为空')
    c['name'] = req.get('name')
    return ok('', '修改成功')


def sort_category(req):
    # XZZDYFLPX: id, level, move ("1" up, "2" down): swaps the category with its neighbour.
    c = own_category(req)
    if c is None:
        return fail('分类不存在')
    siblings = own_categories(c['market_id'], c['level'], c['parent_id'])
    i = siblings.index(c)
    j = i - 1 if req.get('move') == '1' else i + 1
    if not 0 <= j < len(siblings):
        return fail('已经是第一个了' if req.get('move') == '1' else '已经是最后一个了')
    c['sort'], siblings[j]['sort'] = siblings[j]['sort'], c['sort']
    return ok('', '成功')


def delete_category(req):
    # DELETE_FL: id; a first-level category goes with its subcategories.
    c = own_category(req)
    if c is None:
        return fail('分类不存在')
    for k in [k for k, v in STATE['custom_categories'].items() if k == c['id'] or v['parent_id'] == c['id']]:
        del STATE['custom_categories'][k]
    return ok('', '删除成功')


MIB = '/marketimportantbusiness/ImportantBusiness'
ROUTES = {
    '/MerchantProject/Shanpingguanli/shangpinguanli': goods_page,
    MIB + '/ShangPinController/fabu': save_goods,
    MIB + '/ShangPinController/Update': save_goods,
    MIB + '/ShangPinController/details': details,
    MIB + '/ShangPinController/ClassList': platform_categories,
    MIB + '/MarketType2Controller/ctrl': list_categories,
    MIB + '/MarketType2Controller/add': add_category,
    MIB + '/MarketType2Controller/update': rename_category,
    MIB + '/MarketType2Controller/sort': sort_category,
    MIB + '/MarketType2Controller/del': delete_category,
    MIB + '/HcMarketDiscountController/goodsList': goods_by_category,
    '/marketimportantbusiness/Important/HcMarketRedPackController/getLimitGoods': limit_goods,
    '/marketnormalbusiness/NormalBusiness/TuKu/Search': tuku_search,
    # relative "service/index.php?sequent=market&controller=..." addresses, told apart by controller
    '/service/index.php?controller=market_selurlp': tuku,
    '/service/index.php?controller=goods_lb': goods_list,
    '/service/index.php?controller=distribution_cost': commission,
    '/service/index.php?controller=market_goods_distribution': set_commission,
}
