"""Stand-in server area: shop onboarding after registration. The shop's city from a position
(getXxYy, getCity) or a city page (SelectCity), main categories, image uploads (logo, the four
licence photos) kept in STATE['images'] and served back by accounts.image, the shop's basic info
(step 1 -> 2), the licences submitted for review (step 2 -> 3), the back office's review and the
city posters."""
import html
from math import asin, cos, radians, sin, sqrt

from core import STATE, SEED, ok, fail, js, md5, new_id, say, city_of

# Operator data: where each opened city serves (centre lat, lng; radius in km).
CITY_AREAS = {'320100': (32.06, 118.80, 60), '330100': (30.27, 120.16, 60), '370100': (36.65, 117.12, 60)}

STATE.setdefault('posters', {})  # city id -> image name of the city's promotional poster


def distance_km(lat1, lng1, lat2, lng2):
    a = sin(radians(lat2 - lat1) / 2) ** 2 + cos(radians(lat1)) * cos(radians(lat2)) * sin(radians(lng2 - lng1) / 2) ** 2
    return 2 * 6371.0 * asin(min(1, sqrt(a)))


def cities_by_distance(lat, lng):
    """Opened cities, nearest first, as (km, city); all of them, unordered, without a position."""
    try:
        lat, lng = float(lat), float(lng)
    except ValueError:
        return [(None, c) for c in SEED['cities']]
    return sorted(((distance_km(lat, lng, *CITY_AREAS[c['id']][:2]), c) for c in SEED['cities'] if c['id'] in CITY_AREAS),
                  key=lambda kc: kc[0])


def city_at(lat, lng):
    """The opened city whose area holds this position, or None."""
    near = cities_by_distance(lat, lng)
    return near[0][1] if near and near[0][0] is not None and near[0][0] <= CITY_AREAS[near[0][1]['id']][2] else None


def account_market(mobile):
    account = STATE['accounts'].get(mobile)
    return (account, STATE['markets'][account['market_id']]) if account else (None, None)


def store_image(folder, upload):
    name = '%s/%s.%s' % (folder, new_id(), 'png' if upload['data'][:4] == b'\x89PNG' else 'jpg')
    STATE['images'][name] = {'type': upload['type'], 'data': upload['data']}
    return name


# ---------------------------------------------------------------- city

def city_by_position(req):
    # getXxYy: xx (latitude), yy (longitude) -> the opened city there, as an object {id, name}.
    if not req.get('xx') or not req.get('yy'):
        return fail('未获取到当前位置')
    city = city_at(req.get('xx'), req.get('yy'))
    if city is None:
        return fail('当前位置暂未开通服务')
    return ok({'id': city['id'], 'name': city['name']})


def city_lookup(req):
    # getCity (CITYKT): latitude, longitude of the picked place -> {cityId, cityName}.
    city = city_at(req.get('latitude'), req.get('longitude'))
    if city is None:
        return fail('该地址所在城市暂未开通')
    return ok(js({'cityId': city['id'], 'cityName': city['name']}))


def select_city_page(req):
    # SELECT_CITY: the page lists the opened cities, nearest to xx, yy first; choosing one hands it
    # to the app's bridge Android.postMessageSelectCity(id, name).
    rows = ''.join('<li><a href="#" onclick="Android.postMessageSelectCity(\'%s\', \'%s\');return false;">%s</a>%s</li>'
                   % (c['id'], html.escape(c['name']), html.escape(c['name']), '' if km is None else ' %.0f km' % km)
                   for km, c in cities_by_distance(req.get('xx'), req.get('yy')))
    page = ('<html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">'
            '<title>选择城市</title></head><body><h3>选择城市</h3><ul>%s</ul></body></html>' % rows)
    return 200, 'text/html;charset=UTF-8', page.encode()


def main_categories(req):
    # ZYLMLB: the main categories a shop may choose.
    return ok(js([{'id': c['id'], 'name': c['name']} for c in SEED['main_categories']]))


# ---------------------------------------------------------------- images

def upload_image(req):
    # CSPRODUCT_ADDIMG (multipart): foldername, imgname (the part holding the image), mobile... ->
    # {imgname: stored name}, the name the image host serves it under (/image/<name>).
    key = req.get('imgname', 'pic')
    upload = req.files.get(key)
    if upload is None or not upload['data']:
        return fail('请选择图片')
    return ok(js({key: store_image(req.get('foldername', 'supermarket'), upload)}), '上传成功')


DOCUMENTS = (('identity_z', '身份证正面'), ('identity_f', '身份证反面'), ('pic', '营业执照'), ('wsxkpic', '卫生许可证'))


def upload_documents(req):
    # TJTP (multipart): mobile and the four photos -> the stored name of each.
    account, market = account_market(req.get('mobile'))
    if account is None:
        return fail('该手机号未注册')
    for key, title in DOCUMENTS:
        if not req.files.get(key, {}).get('data'):
            return fail('请上传%s照片' % title)
    return ok(js({key: store_image('identity/' + market['id'], req.files[key]) for key, _ in DOCUMENTS}), '上传成功')


# ---------------------------------------------------------------- shop info and review

def save_shop(req):
    # SCDPXX: mobile, passwd (MD5), title, city (id), city_str, street, address, classify,
    # psMethod, logo, xx, yy, markLater. The shop's basic info; the merchant goes on to step 2.
    account, market = account_market(req.get('mobile'))
    if account is None:
        return fail('该手机号未注册')
    if req.get('passwd').lower() != account['passwd']:
        return fail('密码错误')
    if market['step'] == '3':
        return fail('资料已提交审核')
    city = city_of(req.get('city'))
    if not city:
        return fail('所选城市暂未开通')
    if not req.get('title') or not req.get('address'):
        return fail('店铺名称和地址不能为空')
    if req.get('logo') and req.get('logo') not in STATE['images']:
        return fail('店铺图片不存在，请重新上传')
    mark_later = req.get('markLater') == 'true'
    market.update({'name': req.get('title'), 'city': city['id'], 'sheng': city['sheng'], 'shi': city['name'],
                   'street': req.get('street'), 'address': req.get('address'), 'classify': req.get('classify'),
                   'psMethod': req.get('psMethod'), 'logo': req.get('logo'),
                   'xx': '' if mark_later else req.get('xx'), 'yy': '' if mark_later else req.get('yy'),
                   'markLater': mark_later, 'step': '2'})
    say('shop info', market['id'], market['name'])
    return ok('', '提交成功')


def submit_review(req):
    # TJSH: mobile and the four stored photo names -> the documents go to review (step 3).
    account, market = account_market(req.get('mobile'))
    if account is None:
        return fail('该手机号未注册')
    if market['step'] == '1':
        return fail('请先填写店铺信息')
    for key, title in DOCUMENTS:
        if req.get(key) not in STATE['images']:
            return fail('请上传%s照片' % title)
    market.update({key: req.get(key) for key, _ in DOCUMENTS})
    market.update({'step': '3', 'rence': '', 'review': '审核中'})
    say('review', market['id'], 'submitted')
    return ok('', '提交成功')


def city_poster(req):
    # CITY_PROMOTIONAL: operate=2 & city -> the path of the city's poster on the image host, or
    # null; operate=1 & city & an image part (the back office adds the poster).
    if req.get('operate') == '1':
        upload = next(iter(req.files.values()), None)
        if not city_of(req.get('city')) or upload is None:
            return fail('城市和海报图片不能为空')
        STATE['posters'][req.get('city')] = store_image('poster', upload)
        return ok('', '添加成功')
    name = STATE['posters'].get(req.get('city'))
    return ok('/image/' + name if name else None)


# ---------------------------------------------------------------- operator (/_op/)

def op_applicant(req):
    # Operator: an account as registration leaves it (step 1), or, with step=2 and city, one whose
    # shop info is in (mobile, password (plain), step, city, name).
    mobile = req.get('mobile')
    if mobile in STATE['accounts']:
        return fail('该手机号已注册')
    market_id, user_id = new_id(), new_id()
    city = city_of(req.get('city', '330100')) if req.get('step') == '2' else {}
    STATE['markets'][market_id] = {'id': market_id, 'mobile': mobile, 'step': req.get('step', '1'), 'rence': '',
                                   'name': req.get('name', '测试小店') if city else '', 'city': city.get('id', ''),
                                   'sheng': city.get('sheng', ''), 'shi': city.get('name', ''), 'qu': '', 'classify': ''}
    STATE['accounts'][mobile] = {'id': user_id, 'mobile': mobile, 'passwd': md5(req.get('password')),
                                 'market_id': market_id, 'type': '1', 'sex': '', 'unionid': '', 'umengToken': ''}
    return ok(js({'id': user_id, 'market_id': market_id}))


def op_review(req):
    # Operator: the back office reviews the documents: mobile, result (pass | reject), rence (why).
    account, market = account_market(req.get('mobile'))
    if account is None or market['step'] != '3':
        return fail('没有待审核的资料')
    if req.get('result') == 'reject':
        market.update({'step': '2', 'rence': req.get('rence'), 'review': '未通过'})
    else:
        market.update({'review': '已通过'})
    return ok(js({'step': market['step'], 'review': market['review']}))


ROUTES = {
    '/marketnormalbusiness/NormalBusiness/YanZhengController/getXxYy': city_by_position,
    '/center-important-business/centerimportant/GetOrOpenCity/getCity': city_lookup,
    '/MerchantProject/SelectCity': select_city_page,
    '/marketnormalbusiness/NormalBusiness/YanZhengController/getList': main_categories,
    '/marketimportantbusiness/ImportantBusiness/ImageUpload/upload': upload_image,
    '/marketnormalbusiness/NormalBusiness/ImageUpload/upload': upload_documents,
    '/marketnormalbusiness/NormalBusiness/MarketRegister/Generate': save_shop,
    '/marketnormalbusiness/NormalBusiness/YanZhengController/update': submit_review,
    '/backstageimportant/Important/addCityPromotionalImage': city_poster,
    '/_op/applicant': op_applicant,
    '/_op/review': op_review,
}
