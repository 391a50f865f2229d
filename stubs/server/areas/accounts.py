"""Stand-in server area: image captcha and SMS (outside gateways: codes made here, kept and printed),
accounts (registration, password reset, login), agreement texts, stored images, operator state."""
import random
import struct
import time
import zlib

from core import STATE, SEED, ok, fail, js, md5, new_id, say, city_of

# ---------------------------------------------------------------- image captcha (outside gateway)

FONT = {  # 3x5 digits, row by row
    '0': '111101101101111', '1': '010110010010111', '2': '111001111100111', '3': '111001111001111',
    '4': '101101111001001', '5': '111100111001111', '6': '111100111101111', '7': '111001001001001',
    '8': '111101111101111', '9': '111101111001111',
}


def digits_png(text, scale=6):
    """A small PNG of the digits drawn as blocks."""
    w, h = (len(text) * 4 + 1) * scale, 7 * scale
    raw = bytearray()
    for y in range(h):
        raw.append(0)
        cy = y // scale - 1
        for x in range(w):
            i, col = divmod(x // scale - 1, 4)
            ink = 0 <= cy < 5 and 0 <= i < len(text) and col < 3 and FONT[text[i]][cy * 3 + col] == '1'
            raw += b'\x20\x30\x70' if ink else b'\xf0\xf0\xe8'

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(bytes(raw))) + chunk(b'IEND', b''))


def captcha_id(req):
    # GETSJC, captcha id: the app appends it bare ("verification?<id>&mobile=..").
    cid = int(time.time() * 1000)
    while str(cid) in STATE['captchas']:
        cid += 1
    cid = str(cid)
    STATE['captchas'][cid] = {'code': '%04d' % random.randrange(10000), 'mobile': ''}
    say('captcha', cid, STATE['captchas'][cid]['code'])
    return ok(cid)


def captcha_image(req):
    # GET_TX_CODE: the image for a captcha id; from now on the SMS send for this mobile checks it.
    cid = next((k for k in req.p if k in STATE['captchas']), req.get('id'))
    captcha = STATE['captchas'].get(cid)
    if captcha is None:
        return 404, 'application/json;charset=UTF-8', js(fail('验证码已失效')).encode()
    mobile = req.get('mobile')
    captcha['mobile'] = mobile
    STATE['captcha_codes'][mobile] = captcha['code']
    return 200, 'image/png', digits_png(captcha['code'])


# ---------------------------------------------------------------- SMS (outside gateway)

def send_sms(req):
    # GET_CODE: mobile, code (the image captcha, where the screen has one).
    mobile = req.get('mobile')
    if len(mobile) != 11 or not mobile.isdigit():
        return fail('手机号码不正确')
    if 'code' in req.p:
        if req.get('code') != STATE['captcha_codes'].get(mobile):
            return fail('图形验证码不正确')
        del STATE['captcha_codes'][mobile]
    elif mobile not in STATE['accounts']:
        # Without an image captcha (the SMS-login screen) only a registered mobile gets a code.
        return fail('手机号码未注册')
    code = '%06d' % random.randrange(1000000)
    STATE['sms'][mobile] = code
    say('sms', mobile, code)
    # The app checks the code itself against the part before "c".
    return ok('%sc%d' % (code, int(time.time())), '验证码已发送')


def sms_ok(mobile, code):
    return bool(code) and STATE['sms'].get(mobile) == code


# ---------------------------------------------------------------- accounts

def market_new(account, market):
    return {'id': market['id'], 'mobile': account['mobile'], 'passwd': account['passwd'],
            'rence': market['rence'], 'step': market['step'], 'qfyz': market['city'],
            'member_city': market['city'], 'member_id': account['id']}


def pre_register(req):
    # YZSJH: is this mobile registered? status "1" yes, "0" no.
    mobile = req.get('mobile')
    if not mobile:
        return fail('手机号码不能为空')
    if mobile in STATE['accounts']:
        return ok(js({'status': '1', 'msg': '该手机号已注册，请直接登录'}))
    return ok(js({'status': '0', 'msg': '该手机号可以注册'}))


def register(req):
    # REGISTER: mobile, password (MD5), getCode (SMS). A new account gets a new market at step 1.
    mobile, password, code = req.get('mobile'), req.get('password').lower(), req.get('getCode')
    if not mobile or not password or not code:
        return fail('手机号、密码和验证码不能为空')
    if not sms_ok(mobile, code):
        return fail('短信验证码不正确')
    account = STATE['accounts'].get(mobile)
    if account is not None:
        if account['passwd'] != password:
            return fail('该手机号已注册')
        # The owner comes back to a registration left unfinished: carry on at its step.
        market = STATE['markets'][account['market_id']]
        del STATE['sms'][mobile]
        return {'code': '20001', 'message': '该手机号已注册',
                'resultCode': js({'step': market['step'], 'rence': market['rence']})}
    market_id, user_id = new_id(), new_id()
    STATE['markets'][market_id] = {'id': market_id, 'mobile': mobile, 'step': '1', 'rence': '', 'name': '',
                                   'city': '', 'sheng': '', 'shi': '', 'qu': '', 'classify': ''}
    STATE['accounts'][mobile] = {'id': user_id, 'mobile': mobile, 'passwd': password, 'market_id': market_id,
                                 'type': '1', 'sex': '', 'unionid': '', 'umengToken': ''}
    del STATE['sms'][mobile]
    say('registered', mobile, 'market', market_id)
    return ok(js({'id': user_id, 'market_id': market_id, 'step': '1'}), '注册成功')


def reset_password(req):
    # FORGET_PASSWORD: mobile, password (MD5), getCode (the SMS code sent to that mobile).
    mobile, password, code = req.get('mobile'), req.get('password').lower(), req.get('getCode')
    account = STATE['accounts'].get(mobile)
    if account is None:
        return fail('该手机号未注册')
    if not password:
        return fail('密码不能为空')
    if not sms_ok(mobile, code):
        return fail('短信验证码不正确')
    account['passwd'] = password
    del STATE['sms'][mobile]
    return ok('', '密码修改成功')


def market_info(req):
    # GETPREINFO_YW: type=3, mobile: the market's city and the services that serve it; a mobile
    # with no market (not registered, or not typed yet) is served by the same services, with no city.
    account = STATE['accounts'].get(req.get('mobile'))
    city = STATE['markets'][account['market_id']]['city'] if account else ''
    return ok(js({'city': city, 'qfyz': city, 'MarketImportant': 'marketimportantbusiness',
                  'image_service': 'https://%s/image/' % req.host}))


def login(req):
    # LOGIN: uname, passwd = MD5(password), autograph = MD5(uname + version + passwd), umengToken.
    uname, passwd = req.get('uname'), req.get('passwd').lower()
    account = STATE['accounts'].get(uname)
    if account is None:
        return fail('该手机号未注册')
    if req.get('autograph').lower() != md5(uname + req.get('version') + req.get('passwd')):
        return fail('签名错误')
    if account['passwd'] != passwd:
        return fail('密码错误')
    account['umengToken'] = req.get('umengToken')
    market = STATE['markets'][account['market_id']]
    market['equipmentToken'] = req.get('uuid')  # the device the shop is signed in on
    city = city_of(market['city'])
    return ok(js({'market_id': market['id'], 'city': market['city'], 'id': account['id'],
                  'mobile_service': city.get('mobile_service', ''), 'mobile': account['mobile'],
                  'sex': account['sex'], 'sheng': market['sheng'], 'shi': market['shi'], 'qu': market['qu'],
                  'unionid': account['unionid'], 'name': market['name'], 'classify': market['classify'],
                  'type': account['type'], 'marketNew': js(market_new(account, market))}), '登录成功')


# ---------------------------------------------------------------- texts

def other_info(req):
    # GET_OTHER_INFO: id; a page the app shows in a WebView.
    info = SEED['other_info'].get(req.get('id'))
    if info is None:
        return 404, 'text/html;charset=UTF-8', '<html><body>页面不存在</body></html>'.encode()
    paras = ''.join('<p>%s</p>' % t for t in info['text'])
    page = ('<html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">'
            '<title>%s</title></head><body><h3>%s</h3>%s</body></html>' % (info['title'], info['title'], paras))
    return 200, 'text/html;charset=UTF-8', page.encode()


# ---------------------------------------------------------------- images

def image(req):
    # An image stored under a name, served at /<name> or /image/<name> of any image host.
    name = req.path.lstrip('/')
    img = STATE['images'].get(name) or STATE['images'].get(name[len('image/'):])
    if img is None:
        return 404, 'text/plain', b'no such image'
    return 200, img['type'], img['data']


# ---------------------------------------------------------------- operator (/_op/)

def op_merchant(req):
    # Operator: a merchant whose registration and review are done (step 3), as the back office
    # would leave it: mobile, password (plain), name, city (a seed city id), classify.
    mobile = req.get('mobile')
    if mobile in STATE['accounts']:
        return fail('该手机号已注册')
    market_id, user_id = new_id(), new_id()
    city = city_of(req.get('city', '330100'))
    STATE['markets'][market_id] = {'id': market_id, 'mobile': mobile, 'step': '3', 'rence': '',
                                   'name': req.get('name', '测试小店'), 'city': city['id'],
                                   'sheng': city['sheng'], 'shi': city['name'], 'qu': '',
                                   'classify': req.get('classify', '1')}
    STATE['accounts'][mobile] = {'id': user_id, 'mobile': mobile, 'passwd': md5(req.get('password')),
                                 'market_id': market_id, 'type': '1', 'sex': '', 'unionid': '', 'umengToken': ''}
    return ok(js({'id': user_id, 'market_id': market_id}))


def op_state(req):
    dump = dict(STATE, images={k: len(v['data']) for k, v in STATE['images'].items()})
    return 200, 'application/json;charset=UTF-8', js(dump).encode()


ROUTES = {
    # image captcha and SMS
    '/center-important-business/important-service/MemeberLoginController/getTime': captcha_id,
    '/center-important-business/important-service/HcAuthenticationController/verification': captcha_image,
    '/center-important-business/centerimportant/SendMsg/sendMsg': send_sms,
    # accounts
    '/center-important-business/centerimportant/Market/PreRegister': pre_register,
    '/center-important-business/centerimportant/Market/Register': register,
    '/center-important-business/centerimportant/ResetPwdController/restPwd': reset_password,
    '/marketimportantbusiness/ImportantBusiness/HcMarket/city': market_info,
    '/marketimportantbusiness/ImportantBusiness/MarketLogin': login,
    # texts
    '/marketnormalbusiness/NormalBusiness/ActionLogController/OtherInfo': other_info,
    # operator
    '/_op/state': op_state,
    # images stored under names outside /image/: server.py falls back to this
    '/_image': image,
    '/_op/merchant': op_merchant,
}
PREFIX_ROUTES = {'/image/': image}
