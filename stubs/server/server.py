#!/usr/bin/env python3
"""Stand-in for the merchant app's own server, which can't be had here.

One HTTPS server on 127.0.0.1 for every host the app's URL literals name (start.sh maps them all
here), routing by URL path only. It keeps its state in memory (STATE) and computes each answer from
that state and the request, in the shapes the app's code parses: JSON with "code" ("10000" = ok),
"message" and "resultCode". seed.json holds only what an operator would enter. The SMS and image
captcha gateways are stood in for too: the codes are made here, kept, and printed on stdout.
Paths under /_op/ are the operator's side (what the customer app or the back office would do).

Usage: server.py CERT.pem KEY.pem [PORT]
"""
import hashlib
import json
import os
import random
import ssl
import struct
import sys
import threading
import time
import zlib
from email.parser import BytesParser
from email.policy import HTTP
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'seed.json'), encoding='utf-8') as f:
    SEED = json.load(f)

# All state. Later issues add theirs (goods, promotions, orders...) beside these.
STATE = {
    'next_id': 1000,
    'accounts': {},       # mobile -> {id, mobile, passwd (MD5 as the app sends it), market_id, type, sex, unionid, umengToken}
    'markets': {},        # market id -> {id, mobile, step, rence, name, city, sheng, shi, qu, classify}
    'captchas': {},       # captcha id -> {code, mobile}
    'captcha_codes': {},  # mobile -> code of the captcha image last shown for it
    'sms': {},            # mobile -> last SMS code sent
    'images': {},         # name -> {type, data}: uploaded images
}
LOCK = threading.Lock()


def new_id():
    STATE['next_id'] += 1
    return str(STATE['next_id'])


def md5(s):
    return hashlib.md5(s.encode('utf-8')).hexdigest()


def js(obj):
    """A JSON string, for the resultCode fields that the app parses a second time."""
    return json.dumps(obj, ensure_ascii=False)


def ok(result='', message='成功'):
    return {'code': '10000', 'message': message, 'resultCode': result}


def fail(message, code='20000'):
    return {'code': code, 'message': message, 'resultCode': ''}


def say(*args):
    print(*args, flush=True)


def city_of(city_id):
    return next((c for c in SEED['cities'] if c['id'] == city_id), {})


class Req:
    def __init__(self, path, params, files, host):
        self.path, self.p, self.files, self.host = path, params, files, host

    def get(self, key, default=''):
        v = self.p.get(key, default)
        return v.strip() if isinstance(v, str) else v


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
    # GETPREINFO_YW: type=3, mobile: the market's city and the services that serve it.
    account = STATE['accounts'].get(req.get('mobile'))
    if account is None:
        return fail('该手机号未注册')
    market = STATE['markets'][account['market_id']]
    return ok(js({'city': market['city'], 'qfyz': market['city'], 'MarketImportant': 'marketimportantbusiness',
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
    img = STATE['images'].get(req.path[len('/image/'):])
    if img is None:
        return 404, 'text/plain', b'no such image'
    return 200, img['type'], img['data']


# ---------------------------------------------------------------- operator (/_op/)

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
}
PREFIX_ROUTES = {'/image/': image}


def parse_body(headers, body):
    """POST bodies as the app sends them: form, multipart or JSON. Returns (params, files)."""
    ctype = headers.get('Content-Type', '')
    params, files = {}, {}
    if not body:
        pass
    elif ctype.startswith('application/x-www-form-urlencoded'):
        params = dict(parse_qsl(body.decode('utf-8'), keep_blank_values=True))
    elif ctype.startswith('multipart/'):
        msg = BytesParser(policy=HTTP).parsebytes(b'Content-Type: ' + ctype.encode() + b'\r\n\r\n' + body)
        for part in msg.iter_parts():
            name = part.get_param('name', header='content-disposition')
            data = part.get_payload(decode=True) or b''
            if part.get_filename():
                files[name] = {'filename': part.get_filename(), 'type': part.get_content_type(), 'data': data}
            else:
                params[name] = data.decode('utf-8')
    elif 'json' in ctype or body.lstrip()[:1] in (b'{', b'['):
        parsed = json.loads(body.decode('utf-8'))
        params = parsed if isinstance(parsed, dict) else {'body': parsed}
    return params, files


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def setup(self):
        self.request.do_handshake()
        super().setup()

    def do_GET(self):
        self.handle_any()

    do_POST = do_GET

    def handle_any(self):
        url = urlsplit(self.path)
        path = '/' + '/'.join(s for s in url.path.split('/') if s)
        params = dict(parse_qsl(url.query, keep_blank_values=True))
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        try:
            body_params, files = parse_body(self.headers, body)
        except ValueError:
            body_params, files = {}, {}
        params.update(body_params)
        req = Req(path, params, files, (self.headers.get('Host') or 'localhost').split(':')[0])
        handler = ROUTES.get(path) or next((h for p, h in PREFIX_ROUTES.items() if path.startswith(p)), None)
        if handler is None:
            say('NO HANDLER', self.command, path, params)
            answer = 404, 'application/json;charset=UTF-8', js(fail('stand-in has no handler for ' + path, '40400')).encode()
        else:
            with LOCK:
                answer = handler(req)
        if isinstance(answer, dict):
            say(self.command, path, params, '->', js(answer))
            answer = 200, 'application/json;charset=UTF-8', js(answer).encode()
        status, ctype, data = answer
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        say('%s %s' % (self.address_string(), fmt % args))


class Server(ThreadingHTTPServer):
    daemon_threads = True

    def handle_error(self, request, client_address):
        say('connection from %s:%d dropped: %s' % (client_address + (sys.exc_info()[1],)))


def main():
    cert, key = sys.argv[1], sys.argv[2]
    port = int(sys.argv[3]) if len(sys.argv) > 3 else 443
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(cert, key)
    server = Server(('127.0.0.1', port), Handler)
    # The handshake runs in each request's own thread (Handler.setup), not in the accepting one.
    server.socket = ctx.wrap_socket(server.socket, server_side=True, do_handshake_on_connect=False)
    say('stand-in server on 127.0.0.1:%d' % port)
    server.serve_forever()


if __name__ == '__main__':
    main()
