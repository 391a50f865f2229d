"""Stand-in server area: the home screen. The shop record that the store home and the store settings
read (BDCSGL), opening and closing the shop (CSGLKGD), the device's push tokens (setpushtoken, and
DELETE_PUSH_TOKEN on logout), the start-up report (XHTCZ), the click records (CJTSXX) and the notification tutorial video
(GET_PERMISSION_VEDIO). The shop's own fields live on its market record (STATE['markets']), added
on first read; the device a shop is signed in on is the market's 'equipmentToken' (set at login)."""
from core import STATE, ok, fail, js, new_id, say

STATE.setdefault('reports', [])  # the app's reports (XHTCZ) and click records (CJTSXX), oldest first
STATE.setdefault('tutorial_video', '')  # the video the operator chose for the notification tutorial

# The shop's fields as a new shop starts: closed, no notice, no delivery fee, no delivery range.
SHOP_FIELDS = {'logo': '', 'bglogo': '', 'reminder_mobile': '0', 'notice': '', 'delivery': '0', 'postage': '0',
               'own_postage': '0', 'individual': '0', 'jind': '0', 'wxbind': '0', 'small_program': '0',
               'location_marked': 0, 'is_refund_print': '0', 'switch_m': '1', 'range': '', 'business_hours': [],
               'push_tokens': {}, 'push_model': ''}


def shop(market):
    for key, value in SHOP_FIELDS.items():
        market.setdefault(key, type(value)() if isinstance(value, (list, dict)) else value)
    return market


def market_of(req):
    market = STATE['markets'].get(req.get('shop_id') or req.get('marketId'))
    return shop(market) if market is not None else None


def elsewhere(market, req):
    # Signed in on another device since this one logged in.
    device = market.get('equipmentToken', '')
    return bool(device) and device != req.get('uuid')


def shop_record(req):
    # BDCSGL (rukou): the shop as ChaoshiGuanlibean reads it; 10086 when the shop's account has
    # signed in on another device.
    market = market_of(req)
    if market is None:
        return fail('店铺不存在')
    if elsewhere(market, req):
        return fail('您的账号已在其他设备登录', '10086')
    return ok(js({'id': market['id'], 'title': market['name'], 'logo': market['logo'], 'bglogo': market['bglogo'],
               'mobile': market['mobile'], 'reminder_mobile': market['reminder_mobile'], 'notice': market['notice'],
               'delivery': market['delivery'], 'postage': market['postage'], 'own_postage': market['own_postage'],
               'individual': market['individual'], 'jind': market['jind'], 'wxbind': market['wxbind'],
               'small_program': market['small_program'], 'location_marked': market['location_marked'],
               'is_refund_print': market['is_refund_print'],
               'hasBusinessTime': '0' if market['business_hours'] else '1', 'switch_m': market['switch_m']}))


def switch_shop(req):
    # CSGLKGD (zhuanhuan): switch_m "0" opens the shop, "1" closes it. A shop with no delivery range
    # cannot open: 30000 sends the owner to the delivery settings.
    market = market_of(req)
    if market is None:
        return fail('店铺不存在')
    state = req.get('switch_m')
    if state not in ('0', '1'):
        return fail('营业状态不正确')
    if state == '0' and not market['range']:
        return fail('请先设置配送范围', '30000')
    market['switch_m'] = state
    return ok('', '设置成功')


def push_token(req):
    # setpushtoken (toUpdateToken): umengtoken (empty until the app has one), or a vendor's token,
    # with model = the phone's maker, whose push service delivers to it.
    market = market_of(req)
    if market is None:
        return fail('店铺不存在')
    market['push_model'] = req.get('model')
    if req.get('umengtoken'):
        market['push_tokens']['umeng'] = req.get('umengtoken')
    if req.get('token'):
        market['push_tokens'][req.get('model')] = req.get('token')
    return ok('', '保存成功')


def drop_push_tokens(req):
    # DELETE_PUSH_TOKEN (logOutMarket): marketId, city; the shop gets no more pushes on this device.
    market = market_of(req)
    if market is None:
        return fail('店铺不存在')
    market['push_tokens'], market['push_model'] = {}, ''
    return ok('', '退出成功')


def report(req):
    # XHTCZ (getOtherInfo): what the app reports (actionc "shopStart" at start), where and on what.
    STATE['reports'].append({k: req.get(k) for k in ('shop_id', 'actionc', 'itemID', 'xx', 'yy', 'dev_type',
                                                     'mobile_type', 'manufacture', 'time', 'imei', 'regid',
                                                     'huawei_token', 'oppo_regId', 'vivo_regId')})
    return ok()


def click_record(req):
    # CJTSXX (AddRecords): what the merchant tapped (action, e.g. "onclick-订单管理"), with details.
    STATE['reports'].append({'shop_id': req.get('marketId'), 'actionc': req.get('action'), 'itemID': req.get('details')})
    return ok()


def tutorial_video(req):
    # GET_PERMISSION_VEDIO: the tutorial video's address.
    if not STATE['tutorial_video']:
        return fail('暂无视频教程')
    return ok(STATE['tutorial_video'])


# ---------------------------------------------------------------- operator (/_op/)

def op_tutorial_video(req):
    # Operator: the notification tutorial video (url).
    STATE['tutorial_video'] = req.get('url')
    return ok(STATE['tutorial_video'])


def op_signed_in_elsewhere(req):
    # Operator (another phone): the shop's account signs in on another device (market_id).
    market = STATE['markets'].get(req.get('market_id'))
    if market is None:
        return fail('店铺不存在')
    market['equipmentToken'] = new_id()
    say('market', market['id'], 'signed in on device', market['equipmentToken'])
    return ok(market['equipmentToken'])


def op_shop(req):
    # Operator (back office): sets fields of a shop's record (market_id, then field=value).
    market = STATE['markets'].get(req.get('market_id'))
    if market is None:
        return fail('店铺不存在')
    shop(market).update({k: v for k, v in req.p.items() if k not in ('market_id', 'id')})
    return ok()


ROUTES = {
    '/marketimportantbusiness/ImportantBusiness/RuKouController/rukou': shop_record,
    '/marketimportantbusiness/ImportantBusiness/HcMarket/zhuanhuan': switch_shop,
    '/marketnormalbusiness/NormalBusiness/HcMarketRecordController/toUpdateToken': push_token,
    '/marketnormalbusiness/NormalBusiness/logOutMarket': drop_push_tokens,
    '/marketnormalbusiness/NormalBusiness/getOtherInfo': report,
    '/marketnormalbusiness/NormalBusiness/ActionLogController/AddRecords': click_record,
    '/orderprocessnew/orderprocess/HcPhoneJurisictionController/getVedioUrl': tutorial_video,
    # operator
    '/_op/tutorial_video': op_tutorial_video,
    '/_op/signed_in_elsewhere': op_signed_in_elsewhere,
    '/_op/shop': op_shop,
}
