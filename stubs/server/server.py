#!/usr/bin/env python3
"""Stand-in for the merchant app's own server, which can't be had here.

One HTTPS server on a loopback address (127.0.0.1 unless given) for every host the app's URL literals name (start.sh maps them all
here), routing by URL path only. It keeps its state in memory (STATE) and computes each answer from
that state and the request, in the shapes the app's code parses: JSON with "code" ("10000" = ok),
"message" and "resultCode". seed.json holds only what an operator would enter. The SMS and image
captcha gateways are stood in for too: the codes are made here, kept, and printed on stdout.
Paths under /_op/ are the operator's side (what the customer app or the back office would do).

Usage: server.py CERT.pem KEY.pem [PORT [ADDRESS]]
"""
import importlib
import json
import os
import base64
import pkgutil
import ssl
import subprocess
import sys
from email.parser import BytesParser
from email.policy import HTTP
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

from core import LOCK, STATE, Req, fail, js, say

# Each module in areas/ serves one area of the app with its own ROUTES (path -> handler) and,
# where it needs them, PREFIX_ROUTES (path prefix -> handler).
ROUTES, PREFIX_ROUTES = {}, {}
for area in pkgutil.iter_modules([os.path.join(os.path.dirname(os.path.abspath(__file__)), 'areas')]):
    module = importlib.import_module('areas.' + area.name)
    ROUTES.update(module.ROUTES)
    PREFIX_ROUTES.update(getattr(module, 'PREFIX_ROUTES', {}))


# The app's request body encoding (security/EncryptionUtil.kt): with the header bodyEncrypt the
# body is {"data": Base64(iv + AES/CBC/PKCS5Padding(JSON))} under this shared 128-bit key.
BODY_KEY = b'ypd-request-key!'


def decrypt_body(body):
    sealed = base64.b64decode(json.loads(body.decode('utf-8'))['data'])
    return subprocess.run(['openssl', 'enc', '-d', '-aes-128-cbc', '-K', BODY_KEY.hex(), '-iv', sealed[:16].hex()],
                          input=sealed[16:], capture_output=True, check=True).stdout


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
        query = parse_qsl(url.query, keep_blank_values=True)
        params = dict(query)
        # A key ending in [] (goods_id[]=1&goods_id[]=2) keeps all its values, as a list.
        params.update({k: [v for kk, v in query if kk == k] for k, _ in query if k.endswith('[]')})
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        try:
            if self.headers.get('bodyEncrypt'):
                body = decrypt_body(body)
            body_params, files = parse_body(self.headers, body)
        except (ValueError, KeyError, subprocess.CalledProcessError):
            body_params, files = {}, {}
        params.update(body_params)
        req = Req(path, params, files, (self.headers.get('Host') or 'localhost').split(':')[0])
        # Relative "service/index.php?...&controller=X" addresses share one path: routed as "path?controller=X".
        handler = ROUTES.get('%s?controller=%s' % (path, params.get('controller'))) or ROUTES.get(path) or next((h for p, h in PREFIX_ROUTES.items() if path.startswith(p)), None)
        if handler is None and path[1:] in STATE['images']:
            handler = ROUTES['/_image']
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
    address = sys.argv[4] if len(sys.argv) > 4 else '127.0.0.1'
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(cert, key)
    server = Server((address, port), Handler)
    # The handshake runs in each request's own thread (Handler.setup), not in the accepting one.
    server.socket = ctx.wrap_socket(server.socket, server_side=True, do_handshake_on_connect=False)
    say('stand-in server on %s:%d' % (address, port))
    server.serve_forever()


if __name__ == '__main__':
    main()
