"""Shared state and helpers of the stand-in server (see server.py): every area module in areas/
reads and changes STATE under the server's lock and answers with ok()/fail()."""
import hashlib
import json
import os
import threading

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'seed.json'), encoding='utf-8') as f:
    SEED = json.load(f)

# All state. The area modules add theirs (goods, promotions, orders...) beside these.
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
