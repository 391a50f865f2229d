"""Stand-in server area: order alerts. Each placed order is published to the shop's queue on the
message queue server (Debian's rabbitmq-server, the real one: market_sound_mq_<market id>, read by
the app's Myservices) as the shop's server does: a sound message and a print message. The queue
server is reached through its management HTTP API (plugin rabbitmq_management; MQ_API names
another address). Also the background service's poll (MARKET_SPEED: the device the shop is
signed in on, pending new orders and urges, a request to upload the app's logs), the receipt of
an alert (Limit), and the central log queue android_marketMq_Log that the app's logs go to."""
import base64
import json
import os
import time
import urllib.request
from urllib.parse import quote

from core import STATE, ok, fail, js, say

STATE.setdefault('receipts', [])   # alerts the app reported as received: {orderId, manufacturer, city, shop_id}
STATE.setdefault('log_asks', {})   # market id -> table whose rows the next poll asks the app to upload
STATE.setdefault('mq_logs', [])    # what arrived on the central log queue, oldest first

MQ_API = os.environ.get('MQ_API', 'http://127.0.0.1:15672/api')
MQ_AUTH = 'Basic ' + base64.b64encode(os.environ.get('MQ_API_USER', 'guest:guest').encode()).decode()
LOG_EXCHANGE, LOG_QUEUE = 'ypd', 'android_marketMq_Log'
POLL_SECONDS = 30
URGE_AFTER = 120  # seconds a new order waits before the shop is urged


def mq(method, path, body=None):
    request = urllib.request.Request(MQ_API + path, method=method, headers={'Authorization': MQ_AUTH,
                                     'Content-Type': 'application/json'},
                                     data=None if body is None else json.dumps(body).encode())
    with urllib.request.urlopen(request, timeout=5) as response:
        text = response.read().decode()
    return json.loads(text) if text else None


def publish(market_id, message):
    # The queue as the app declares it (durable, messages live a day), then the message to it.
    queue = 'market_sound_mq_%s' % market_id
    mq('PUT', '/queues/%2F/' + quote(queue), {'durable': True, 'arguments': {'x-message-ttl': 86400000}})
    routed = mq('POST', '/exchanges/%2F/amq.default/publish', {'properties': {}, 'routing_key': queue,
                                                                'payload': js(message), 'payload_encoding': 'string'})
    say('mq', queue, message, 'routed' if routed.get('routed') else 'NOT routed')


def placed_ms(order):
    return int(time.mktime(time.strptime(order['add_time'], '%Y-%m-%d %H:%M:%S')) * 1000)


def order_placed(order):
    # Called by orders.op_order: the order's sound, then the print trigger (epoch seconds).
    try:
        publish(order['market_id'], {'orderId': order['orderId'], 'soundType': 'dingdan', 'orderType': 'new_order',
                                     'timer': str(placed_ms(order))})
        publish(order['market_id'], {'timestamp': str(int(time.time()))})
    except OSError as e:
        say('mq: not published:', e)


def start_queues():
    # The central log server's exchange, which the app binds its log queue to. The shops' queues
    # of an earlier run go: this run's shops are new (their ids start again).
    try:
        mq('PUT', '/exchanges/%2F/' + LOG_EXCHANGE, {'type': 'direct', 'durable': True})
        for q in mq('GET', '/queues/%2F?columns=name'):
            if q['name'].startswith('market_sound_mq_') or q['name'] == LOG_QUEUE:
                mq('DELETE', '/queues/%2F/' + quote(q['name']))
    except OSError as e:
        say('mq: queue server not reached:', e)


start_queues()


def market_speed(req):
    # MARKET_SPEED (Myservices.requestMarketSpeed): marketId, city. The poll period, the device the shop
    # is signed in on, the newest order still new (MarketNewOrder), the oldest one waiting past
    # URGE_AFTER (MarketTwoMinutes), and once a table whose rows the app should upload (pushLog).
    market = STATE['markets'].get(req.get('marketId'))
    if market is None:
        return fail('店铺不存在')
    result = {'time': str(POLL_SECONDS), 'equipmentToken': market.get('equipmentToken', '')}
    waiting = sorted((o for o in STATE.get('orders', {}).values() if o['market_id'] == market['id'] and o['state'] == 'new'),
                     key=placed_ms)
    if waiting:
        result['MarketNewOrder'] = js({'orderId': waiting[-1]['orderId'], 'timer': str(placed_ms(waiting[-1]))})
        late = [o for o in waiting if time.time() * 1000 - placed_ms(o) > URGE_AFTER * 1000]
        if late:
            result['MarketTwoMinutes'] = js({'orderId': late[0]['orderId'], 'timer': str(placed_ms(late[0]) + URGE_AFTER * 1000)})
    table = STATE['log_asks'].pop(market['id'], None)
    if table:
        result['pushLog'] = table
    return ok(result)


def receipt(req):
    # Limit (PushNotificationType.ordinaryMarket): the app got the alert of orderId by manufacturer.
    STATE['receipts'].append({k: req.get(k) for k in ('orderId', 'manufacturer', 'city', 'shop_id')})
    return ok()


# ---------------------------------------------------------------- operator (/_op/)

def op_push_log(req):
    # Operator (back office): the shop's next poll asks its app to upload a table (market_id, table:
    # hc_push, hc_market or hc_errorMessage) to the central log queue.
    if req.get('market_id') not in STATE['markets']:
        return fail('店铺不存在')
    STATE['log_asks'][req.get('market_id')] = req.get('table')
    return ok()


def op_mq_log(req):
    # Operator (central log server): takes what arrived on the log queue; returns all taken so far.
    try:
        for m in mq('POST', '/queues/%2F/' + LOG_QUEUE + '/get', {'count': 100, 'ackmode': 'ack_requeue_false',
                                                                  'encoding': 'auto'}):
            STATE['mq_logs'].append(m['payload'])
    except OSError as e:
        say('mq: log queue not read:', e)
    return ok(js(STATE['mq_logs']))


ROUTES = {
    '/marketnormalbusiness/NormalBusiness/HcMarketRecordController/marketSpeed': market_speed,
    '/marketimportantbusiness/ImportantBusiness/HcMessageController/searPutOrderNew': receipt,
    # operator
    '/_op/push_log': op_push_log,
    '/_op/mq_log': op_mq_log,
}
