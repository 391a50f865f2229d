#!/usr/bin/env python3
"""The operator's side of the stand-in server from a shell (what the customer app, the riders or the
back office would do): calls its /_op/ routes on the running server (STUB_IP, default 127.0.0.1).

  op.py order MARKET_ID "title,price,count" [...] [--goods ID:COUNT ...] [--name N] [--mobile M]
        [--address A] [--note T] [--packing P] [--freeprice F] [--source 2]
  op.py rider ORDER_ID take|pickup|deliver [--name N] [--mobile M]
  op.py credits MARKET_ID AMOUNT
  op.py rider-new NAME PHONE LAT LNG          (a rider starts working there)
  op.py rider-apply RIDER_ID MARKET_ID        (the rider asks to join the shop)
  op.py state                                 (the whole state)
"""
import argparse
import http.client
import json
import os
import ssl
import sys
from urllib.parse import urlencode

ROOT = os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))


def call(path, params):
    ip = os.environ.get('STUB_IP', '127.0.0.1')
    ctx = ssl.create_default_context(cafile=os.path.join(ROOT, 'target', 'stub', 'cert.pem'))
    conn = http.client.HTTPSConnection(ip, 443, context=ctx)
    conn.request('POST', path, json.dumps(params), {'Content-Type': 'application/json'})
    return json.loads(conn.getresponse().read().decode('utf-8'))


def main():
    p = argparse.ArgumentParser(description=__doc__, formatter_class=argparse.RawDescriptionHelpFormatter)
    sub = p.add_subparsers(dest='cmd', required=True)
    o = sub.add_parser('order')
    o.add_argument('market_id')
    o.add_argument('items', nargs='*', help='title,price,count')
    o.add_argument('--goods', nargs='*', default=[], help='goods id:count')
    for k in ('name', 'mobile', 'address', 'note', 'packing', 'freeprice', 'songtime'):
        o.add_argument('--' + k, default='')
    o.add_argument('--source', default='1')
    r = sub.add_parser('rider')
    r.add_argument('orderId')
    r.add_argument('step', choices=['take', 'pickup', 'deliver'])
    r.add_argument('--name', default='骑手')
    r.add_argument('--mobile', default='')
    c = sub.add_parser('credits')
    c.add_argument('market_id')
    c.add_argument('amount')
    n = sub.add_parser('rider-new')
    for k in ('name', 'phone', 'xx', 'yy'):
        n.add_argument(k)
    ap = sub.add_parser('rider-apply')
    ap.add_argument('rider_id')
    ap.add_argument('market_id')
    sub.add_parser('state')
    a = p.parse_args()
    if a.cmd == 'order':
        items = [dict(zip(('title', 'price', 'count'), s.rsplit(',', 2))) for s in a.items]
        goods = [dict(zip(('id', 'count'), s.split(':'))) for s in a.goods]
        params = {k: getattr(a, k) for k in ('name', 'mobile', 'address', 'note', 'packing', 'freeprice', 'songtime')}
        params.update(market_id=a.market_id, items=json.dumps(items), goods=json.dumps(goods), order_source=a.source)
        answer = call('/_op/order', params)
    elif a.cmd == 'rider':
        answer = call('/_op/rider', {'orderId': a.orderId, 'step': a.step, 'name': a.name, 'mobile': a.mobile})
    elif a.cmd == 'credits':
        answer = call('/_op/credits', {'market_id': a.market_id, 'amount': a.amount})
    elif a.cmd == 'rider-new':
        answer = call('/_op/rider_new', {'name': a.name, 'phone': a.phone, 'xx': a.xx, 'yy': a.yy})
    elif a.cmd == 'rider-apply':
        answer = call('/_op/rider_apply', {'rider_id': a.rider_id, 'market_id': a.market_id})
    else:
        answer = call('/_op/state', {})
    json.dump(answer, sys.stdout, ensure_ascii=False, indent=1)
    print()


if __name__ == '__main__':
    main()
