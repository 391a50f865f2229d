"""Stand-in server area: the store's own settings. Name, phone, notice and logo (BDCSGLGG, with the
image upload CSPRODUCT_ADDIMG), the urge-order call reminder (CDDH), refund-slip printing
(UPDATE_REFUND_PRINT), the platform's order-notification numbers (CDDH_LIST), business hours
(XSTIME, ADDTIME, XGTIME, DELETTIME, GBTIME), licences (YYZZZS, CSPRODUCT_UPDATE11, YYZZADD, YYZZSC),
pharmacy qualifications (GET_QUA_TYPE, DRUG_QUA_QUERY, DRUG_QUA_ADD), account cancellation
(CANCELLATION), feedback (SUGGESTION, SUGGESTIONSJ) and the reviews page (MYPINGLUN).
The shop's fields live on its market record (STATE['markets']) under the names areas/home.py gives
them (home.py serves the record, BDCSGL; onboarding.py the image upload)."""
import html
import time
from datetime import datetime

from core import STATE, ok, fail, js, new_id, say

# Operator data: the numbers the platform calls shops from about their orders, and the kinds of
# qualification a pharmacy sends.
STATE.setdefault('notify_phones', {'contcatsName': '来单提醒', 'contactsNumbers': ['4001000001', '4001000002']})
STATE.setdefault('qua_types', [{'id': '1', 'type_name': '药品经营许可证'}, {'id': '2', 'type_name': '营业执照'},
                               {'id': '3', 'type_name': '执业药师注册证'}, {'id': '4', 'type_name': '医疗器械经营备案凭证'}])
STATE.setdefault('suggestions', {})  # market id -> feedback, oldest first
STATE.setdefault('reviews', {})      # market id -> customers' reviews, oldest first

# The shop's fields as a new shop starts (as areas/home.py has them).
SHOP_FIELDS = {'logo': '', 'bglogo': '', 'reminder_mobile': '0', 'notice': '', 'delivery': '0', 'postage': '0',
               'own_postage': '0', 'individual': '0', 'jind': '0', 'wxbind': '0', 'small_program': '0',
               'location_marked': 0, 'is_refund_print': '0', 'switch_m': '1', 'business_hours': [],
               'licences': [], 'drug_qua': None}


def shop(market):
    for key, value in SHOP_FIELDS.items():
        market.setdefault(key, type(value)() if isinstance(value, (list, dict)) else value)
    return market


def market_of(req):
    market = STATE['markets'].get(req.get('shop_id') or req.get('marketId') or req.get('market_id'))
    return shop(market) if market is not None and not market.get('cancelled') else None


def now():
    return time.strftime('%Y-%m-%d %H:%M:%S')


def store_image(folder, upload):
    """Keeps an uploaded image; returns its path on the image hosts (served by accounts.image)."""
    name = '%s/%s.%s' % (folder, new_id(), 'png' if upload['data'][:4] == b'\x89PNG' else 'jpg')
    STATE['images'][name] = {'type': upload['type'], 'data': upload['data']}
    return 'image/' + name


def stored(path):
    return path in STATE['images'] or (path.startswith('image/') and path[len('image/'):] in STATE['images'])


# ---------------------------------------------------------------- shop record and settings

def update_shop(req):
    # BDCSGLGG (RuKouController/update): any of title, mobile (11 digits), notice, pic (an uploaded image: the logo).
    market = market_of(req)
    if market is None:
        return fail('店铺不存在')
    changes = {}
    if 'title' in req.p:
        if not req.get('title'):
            return fail('店铺名称不能为空')
        changes['name'] = req.get('title')
    if 'mobile' in req.p and 'pic' not in req.p:
        # (beside a pic, "mobile" is the account's, as the logo's save sends it)
        if len(req.get('mobile')) != 11 or not req.get('mobile').isdigit():
            return fail('店铺电话不正确')
        changes['mobile'] = req.get('mobile')
    if 'notice' in req.p:
        changes['notice'] = req.get('notice')
    if 'pic' in req.p:
        if not stored(req.get('pic')):
            return fail('图片不存在')
        changes['logo'] = req.get('pic')
    if not changes:
        return fail('没有要修改的内容')
    market.update(changes)
    return ok('', '修改成功')


def urge_reminder(req):
    # CDDH (cuidan): reminder_mobile "1" on, "0" off -> the value now held.
    market = market_of(req)
    if market is None:
        return fail('店铺不存在')
    if req.get('reminder_mobile') not in ('0', '1'):
        return fail('参数错误')
    market['reminder_mobile'] = req.get('reminder_mobile')
    return ok(market['reminder_mobile'], '设置成功')


def refund_print(req):
    # UPDATE_REFUND_PRINT: marketId, is_refund_print "1"/"0".
    market = market_of(req)
    if market is None:
        return fail('店铺不存在')
    if req.get('is_refund_print') not in ('0', '1'):
        return fail('参数错误')
    market['is_refund_print'] = req.get('is_refund_print')
    return ok('', '设置成功')


def notify_phones(req):
    # CDDH_LIST: the platform's order-notification numbers, as an object (ReturnType<CddhBean>).
    return {'code': 10000, 'message': '成功', 'resultCode': STATE['notify_phones']}


# ---------------------------------------------------------------- business hours

def minutes(hhmm):
    h, m = hhmm.split(':')
    if not (len(h) == len(m) == 2 and 0 <= int(h) < 24 and 0 <= int(m) < 60):
        raise ValueError(hhmm)
    return int(h) * 60 + int(m)


def hours_slot(market, req, slot_id=None):
    """The slot "HH:mm-HH:mm" of the request as (open, over), or a failure."""
    try:
        opens, over = req.get('time').split('-')
        start, end = minutes(opens), minutes(over)
    except ValueError:
        return None, fail('营业时间格式不正确')
    if start >= end:
        return None, fail('结束时间要晚于开始时间')
    for slot in market['business_hours']:
        if slot['id'] != slot_id and start < minutes(slot['time_over']) and minutes(slot['time_open']) < end:
            return None, fail('与已有营业时间%s-%s重叠' % (slot['time_open'], slot['time_over']))
    return (opens, over), None


def hours_list(req):
    # XSTIME (ctrl): the slots, earliest first.
    market = market_of(req)
    if market is None:
        return fail('店铺不存在')
    return ok(js(sorted(market['business_hours'], key=lambda s: s['time_open'])))


def hours_add(req):
    # ADDTIME (add): time "HH:mm-HH:mm"; a new slot is open.
    market = market_of(req)
    if market is None:
        return fail('店铺不存在')
    slot, error = hours_slot(market, req)
    if error:
        return error
    market['business_hours'].append({'id': new_id(), 'state': '1', 'time_open': slot[0], 'time_over': slot[1]})
    return ok('', '添加成功')


def hours_slot_of(market, req):
    return next((s for s in market['business_hours'] if s['id'] == req.get('id')), None)


def hours_update(req):
    # XGTIME (update): id, time.
    market = market_of(req)
    if market is None:
        return fail('店铺不存在')
    current = hours_slot_of(market, req)
    if current is None:
        return fail('营业时间不存在')
    slot, error = hours_slot(market, req, current['id'])
    if error:
        return error
    current['time_open'], current['time_over'] = slot
    return ok('', '修改成功')


def hours_delete(req):
    # DELETTIME (del): id.
    market = market_of(req)
    if market is None:
        return fail('店铺不存在')
    current = hours_slot_of(market, req)
    if current is None:
        return fail('营业时间不存在')
    market['business_hours'].remove(current)
    return ok('', '删除成功')


def hours_state(req):
    # GBTIME (state): id, state "1" open / "0" closed.
    market = market_of(req)
    if market is None:
        return fail('店铺不存在')
    current = hours_slot_of(market, req)
    if current is None:
        return fail('营业时间不存在')
    if req.get('state') not in ('0', '1'):
        return fail('参数错误')
    current['state'] = req.get('state')
    return ok('', '设置成功')


# ---------------------------------------------------------------- licences

def licence_list(req):
    # YYZZZS (ZiZhiController/ctrl): [{id, title, pic (the picture), pics (its thumbnail)}].
    market = market_of(req)
    if market is None:
        return fail('店铺不存在')
    return ok(js([{'id': l['id'], 'title': l['title'], 'pic': l['pic'], 'pics': l['pic']} for l in market['licences']]))


def upload_file(req):
    # CSPRODUCT_UPDATE11 (multipart): file, type (folder) -> the stored path, as the whole plain body.
    upload = req.files.get('file')
    if upload is None or not upload['data']:
        return 400, 'text/plain;charset=UTF-8', '请选择图片'.encode()
    return 200, 'text/plain;charset=UTF-8', store_image(req.get('type', 'supermarket'), upload).encode()


def licence_add(req):
    # YYZZADD (ZiZhiController/add, multipart): mobile, uid (the account), title, type (1..9), pic.
    account = STATE['accounts'].get(req.get('mobile'))
    if account is None or account['id'] != req.get('uid'):
        return fail('店铺不存在')
    market = shop(STATE['markets'][account['market_id']])
    if not req.get('title') or not req.get('type').isdigit() or not 1 <= int(req.get('type')) <= 9:
        return fail('请选择图片类型')
    if not stored(req.get('pic')):
        return fail('请添加资质图')
    market['licences'].append({'id': new_id(), 'title': req.get('title'), 'type': req.get('type'), 'pic': req.get('pic')})
    return ok('', '上传成功')


def licence_delete(req):
    # YYZZSC (ZiZhiController/del): pic_id.
    market = market_of(req)
    if market is None:
        return fail('店铺不存在')
    licence = next((l for l in market['licences'] if l['id'] == req.get('pic_id')), None)
    if licence is None:
        return fail('资质不存在')
    market['licences'].remove(licence)
    return ok('', '删除成功')


# ---------------------------------------------------------------- pharmacy qualifications

def qua_types(req):
    # GET_QUA_TYPE: the kinds of qualification, as a list object (ReturnType<List<Qualification>>).
    return {'code': 10000, 'message': '成功', 'resultCode': STATE['qua_types']}


def qua_query(req):
    # DRUG_QUA_QUERY: market_id -> the shop's qualifications (StoreInformation), {} before any.
    market = market_of(req)
    if market is None:
        return fail('店铺不存在')
    return {'code': 10000, 'message': '成功', 'resultCode': market['drug_qua'] or {}}


def qua_add(req):
    # DRUG_QUA_ADD (JSON StoreInformation): picList of {pic, qua_type, qua_name, long_term, term_time}.
    market = market_of(req)
    if market is None:
        return fail('店铺不存在')
    pictures = req.get('picList') or []
    if not pictures:
        return fail('请添加资质')
    kept = []
    for p in pictures:
        if not stored(p.get('pic') or ''):
            return fail('资质图片不存在')
        if p.get('long_term') != '1':
            try:
                datetime.strptime(p.get('term_time') or '', '%Y-%m-%d')
            except ValueError:
                return fail('请选择%s的有效期' % (p.get('qua_name') or '资质'))
        kept.append({'id': p.get('id') or new_id(), 'pic': p['pic'], 'qua_type': p.get('qua_type') or '',
                     'qua_name': p.get('qua_name') or '', 'long_term': '1' if p.get('long_term') == '1' else '0',
                     'term_time': p.get('term_time') or '', 'market_id': market['id'], 'city': market['city']})
    market['drug_qua'] = {'id': (market['drug_qua'] or {}).get('id') or new_id(), 'market_id': market['id'],
                          'market_name': market['name'], 'city': market['city'], 'city_name': market['shi'],
                          'mobile': market['mobile'], 'apply_time': now(), 'status': '0', 'is_supply_qua': '1',
                          'reject_msg': '', 'picList': kept}
    return ok('', '保存成功')


# ---------------------------------------------------------------- cancellation

ID_WEIGHTS = (7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)


def id_number_ok(number):
    number = number.upper()
    if len(number) != 18 or not number[:17].isdigit():
        return False
    return '10X98765432'[sum(int(d) * w for d, w in zip(number, ID_WEIGHTS)) % 11] == number[17]


def cancel_account(req):
    # CANCELLATION (zhuxiao): marketId, shzh (the owner's ID number), ip. The account is closed:
    # it can no longer log in, and its mobile may register again.
    market = market_of(req)
    if market is None:
        return fail('店铺不存在')
    if not id_number_ok(req.get('shzh')):
        return fail('身份证号不正确')
    for mobile, account in list(STATE['accounts'].items()):
        if account['market_id'] == market['id']:
            del STATE['accounts'][mobile]
    market['cancelled'] = True
    say('market', market['id'], 'cancelled from', req.get('ip'))
    return ok('注销成功', '注销成功')


# ---------------------------------------------------------------- feedback

def suggestion_add(req):
    # SUGGESTION (HcMessageController/add): content.
    market = market_of(req)
    if market is None:
        return fail('店铺不存在')
    if not req.get('content'):
        return fail('请输入您的建议')
    STATE['suggestions'].setdefault(market['id'], []).append(
        {'name': market['name'], 'content': req.get('content'), 'add_time': now(), 'reply': None, 'reply_time': None})
    return ok('', '提交成功')


def suggestion_list(req):
    # SUGGESTIONSJ (HcMessageController/ctrl): the shop's feedback, newest first.
    market = market_of(req)
    if market is None:
        return fail('店铺不存在')
    return ok(js(STATE['suggestions'].get(market['id'], [])[::-1]))


# ---------------------------------------------------------------- reviews page

def reviews_page(req):
    # MYPINGLUN (web): the shop's reviews; the page's recharge link calls the app's bridge.
    market = market_of(req)
    if market is None:
        return 404, 'text/html;charset=UTF-8', '<html><body>店铺不存在</body></html>'.encode()
    rows = ''.join('<li><b>%s</b> %s分 %s<br>%s</li>' % (html.escape(r['name']), r['score'], r['time'], html.escape(r['content']))
                   for r in STATE['reviews'].get(market['id'], [])[::-1]) or '<li>暂无评价</li>'
    page = ('<html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">'
            '<title>评价管理</title></head><body><h3>评价管理</h3><ul>%s</ul>'
            '<a href="#" onclick="Android.postMessage();return false;">充值快点</a></body></html>' % rows)
    return 200, 'text/html;charset=UTF-8', page.encode()


# ---------------------------------------------------------------- operator (/_op/)

def op_review(req):
    # Operator (a customer, in the customer app): reviews a shop: market_id, name, score, content.
    market = STATE['markets'].get(req.get('market_id'))
    if market is None:
        return fail('店铺不存在')
    STATE['reviews'].setdefault(market['id'], []).append(
        {'name': req.get('name', '顾客'), 'score': req.get('score', '5'), 'content': req.get('content'), 'time': now()})
    return ok()


def op_suggestion_reply(req):
    # Operator (customer service): answers a shop's oldest unanswered feedback: market_id, reply.
    waiting = [s for s in STATE['suggestions'].get(req.get('market_id'), []) if s['reply'] is None]
    if not waiting:
        return fail('没有待回复的意见')
    waiting[0].update(reply=req.get('reply'), reply_time=now())
    return ok()


def op_drug_qua_review(req):
    # Operator (back office): reviews a pharmacy's qualifications: market_id, status "1" passed,
    # "2" rejected with reject_msg.
    market = STATE['markets'].get(req.get('market_id'))
    if market is None or not market.get('drug_qua'):
        return fail('没有待审核的资质')
    market['drug_qua'].update(status=req.get('status'), reject_msg=req.get('reject_msg', ''))
    return ok()


ROUTES = {
    '/marketimportantbusiness/ImportantBusiness/RuKouController/update': update_shop,
    '/marketimportantbusiness/ImportantBusiness/HcMarket/cuidan': urge_reminder,
    '/marketimportantbusiness/ImportantBusiness/updateRefundPrint': refund_print,
    '/center-general-business/general-business/OrderNotificationPhoneNumberList': notify_phones,
    # business hours
    '/marketimportantbusiness/ImportantBusiness/MarketTimeController/ctrl': hours_list,
    '/marketimportantbusiness/ImportantBusiness/MarketTimeController/add': hours_add,
    '/marketimportantbusiness/ImportantBusiness/MarketTimeController/update': hours_update,
    '/marketimportantbusiness/ImportantBusiness/MarketTimeController/del': hours_delete,
    '/marketimportantbusiness/ImportantBusiness/MarketTimeController/state': hours_state,
    # licences
    '/marketimportantbusiness/ImportantBusiness/ZiZhiController/ctrl': licence_list,
    '/backstageimportant/Important/ImageUpload/VueAutoUploadLoge11': upload_file,
    '/marketimportantbusiness/ImportantBusiness/ZiZhiController/add': licence_add,
    '/marketimportantbusiness/ImportantBusiness/ZiZhiController/del': licence_delete,
    # pharmacy qualifications
    '/marketimportantbusiness/drug-qua/get_qua_type': qua_types,
    '/marketimportantbusiness/drug-qua/query': qua_query,
    '/marketimportantbusiness/drug-qua/add': qua_add,
    # account, feedback, reviews
    '/marketimportantbusiness/ImportantBusiness/MarketCancelController/zhuxiao': cancel_account,
    '/marketimportantbusiness/ImportantBusiness/HcMessageController/add': suggestion_add,
    '/marketimportantbusiness/ImportantBusiness/HcMessageController/ctrl': suggestion_list,
    '/MerchantProject/CommentsReplay': reviews_page,
    # operator
    '/_op/review': op_review,
    '/_op/suggestion_reply': op_suggestion_reply,
    '/_op/drug_qua_review': op_drug_qua_review,
}
