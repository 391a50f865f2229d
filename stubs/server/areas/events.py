"""Stand-in server area: platform events a shop signs up for, and alliance red packets.

Event sign-up (HcSubController): the platform publishes events (EVENTS below, what its back office
enters), each with full-reduction tiers in cents: the least reduction a shop may give (reduce), the
most (money), and what the agent and the platform pay of it. A shop signs up with some of those
tiers, at amounts of its own within them, and tiers of its own with no subsidy. Its sign-up is
1 waiting (the event not started yet), 2 running, 3 ended (by the event's end or by the shop),
4 rejected (by the operator: /_op/agm_reject).

Alliance red packets (AllianceRedPack): the platform publishes alliances (ALLIANCES below); a shop
joins one with the amount it pays of a red packet (1 to the alliance's threshold), and may end it."""
import time

from core import STATE, ok, fail, js, new_id

STATE.setdefault('agm_signups', {})   # id -> a shop's sign-up for an event
STATE.setdefault('alliance_joins', {})  # id -> a shop's part in an alliance red packet
STATE.setdefault('manjian', {})       # the shop's own full reductions (areas/promotions.py)

DAY = 86400


def stamp(seconds):
    return time.strftime('%Y-%m-%d %H:%M:%S', time.localtime(seconds))


def midnight(days):
    """Seconds of today's midnight plus days."""
    t = time.localtime()
    return time.mktime((t.tm_year, t.tm_mon, t.tm_mday + days, 0, 0, 0, 0, 0, -1))


def money(x):
    return ('%.2f' % x).rstrip('0').rstrip('.')


def numbers(text):
    """The numbers of a comma list ("5.0,10.0," -> [5.0, 10.0]); None where one is not a number."""
    try:
        return [float(s) for s in (text or '').split(',') if s.strip() and s.strip() != 'null']
    except ValueError:
        return None


def market_of(req):
    return req.get('marketId') or req.get('market_id') or req.get('shop_id')


# The events the platform publishes: sign-up closes at gb, the event runs from start to end.
# Tiers: full, reduce (least), money (most), agent_subsidy, platform_subsidy, in cents.
EVENTS = {
    '1': {'id': '1', 'title': '周年庆满减节', 'content': '报名后活动期间全店满减，平台和代理商按档位补贴',
          'gb': midnight(6), 'start': midnight(1), 'end': midnight(8) - 1, 'businessReduction': '0', 'sharing': '1',
          'tiers': [{'full': '3000', 'reduce': '500', 'money': '800', 'agent_subsidy': '100', 'platform_subsidy': '200'},
                    {'full': '5000', 'reduce': '1000', 'money': '1500', 'agent_subsidy': '200', 'platform_subsidy': '300'},
                    {'full': '8000', 'reduce': '1500', 'money': '2500', 'agent_subsidy': '0', 'platform_subsidy': '500'}]},
    '2': {'id': '2', 'title': '新客首单立减', 'content': '新客下首单立减，平台补贴一部分',
          'gb': midnight(4), 'start': midnight(0), 'end': midnight(10) - 1, 'businessReduction': '1', 'sharing': '0',
          'tiers': [{'full': '1000', 'reduce': '300', 'money': '600', 'agent_subsidy': '100', 'platform_subsidy': '100'}]},
}

# The alliances the platform publishes: sign (1 shares with full reductions, 0 does not), the
# threshold of the red packet in yuan, sign-up until gb, running from start to end.
ALLIANCES = {
    '1': {'id': '1', 'title': '商圈联盟红包', 'sign': '1', 'redpack_threshold': '20',
          'gb': midnight(6), 'start': midnight(0), 'end': midnight(15) - 1},
    '2': {'id': '2', 'title': '周末联盟红包', 'sign': '0', 'redpack_threshold': '10',
          'gb': midnight(2), 'start': midnight(2), 'end': midnight(5) - 1},
}


# ---------------------------------------------------------------- event sign-up

def signup_of(market, event_id):
    """The shop's sign-up for an event that the operator has not rejected, or None."""
    return next((s for s in STATE['agm_signups'].values()
                 if s['market_id'] == market and s['active_id'] == event_id and not s.get('rejected')), None)


def signup_status(s):
    if s.get('rejected'):
        return '4'
    if s.get('ended') or s['end'] <= time.time():
        return '3'
    return '1' if s['start'] > time.time() else '2'


def active_state(req):
    # AGMBAOMINGLIST: marketId: the events open for sign-up, state 1 where this shop has signed up.
    market, now = market_of(req), time.time()
    rows = []
    for e in EVENTS.values():
        if e['gb'] <= now:
            continue
        s = signup_of(market, e['id'])
        rows.append({'id': e['id'], 'title': e['title'], 'content': e['content'],
                     'start_time': stamp(e['start']), 'end_time': stamp(e['end']), 'gb_time': stamp(e['gb']),
                     'over_time': '%d天' % -(-(e['gb'] - now) // DAY), 'state': '1' if s and s['signed'] else '0'})
    return ok(js(rows))


def event_tiers(req):
    # AGMCREATEACTIVITY: active_id, market_id: the event's tiers, in cents.
    e = EVENTS.get(req.get('active_id'))
    if e is None:
        return fail('活动不存在', '30000')
    return ok(js([dict(t, businessReduction=e['businessReduction'], sharing=e['sharing']) for t in e['tiers']]))


def signup_tiers(req):
    """(event, tiers, None) or (None, None, message). The tiers as the shop asks for them: the
    event's that it chose first (full, reduce in yuan, as the event's subsidies), then its own."""
    market, e = market_of(req), EVENTS.get(req.get('activeId'))
    if e is None:
        return None, None, '活动不存在'
    if e['gb'] <= time.time():
        return None, None, '活动报名已截止'
    if signup_of(market, e['id']):
        return None, None, '已报名该活动'
    fulls, reduces = numbers(req.get('full')), numbers(req.get('reduce'))
    chosen = numbers(req.get('agent_subsidy'))
    if fulls is None or reduces is None or chosen is None or len(fulls) != len(reduces):
        return None, None, '满减档位不正确'
    if not chosen:
        return None, None, '请至少选择一个活动档位'
    if e['businessReduction'] == '1' and len(fulls) > 1:
        return None, None, '该活动只能报名活动档位'
    offered = {float(t['full']) / 100: t for t in e['tiers']}
    tiers = []
    for i, (full, reduce) in enumerate(zip(fulls, reduces)):
        t = offered.get(full) if i < len(chosen) else None
        if i < len(chosen) and t is None:
            return None, None, '满%s不是该活动的档位' % money(full)
        if t is None and full in offered:
            return None, None, '自建满减档位不能和活动档位相同'
        if full in [x['full'] for x in tiers]:
            return None, None, '满减档位不能重复'
        if t is not None:
            least, most = float(t['reduce']) / 100, float(t['money']) / 100
            if not least <= reduce <= most:
                return None, None, '满%s需减%s至%s元' % (money(full), money(least), money(most))
            tiers.append({'full': full, 'reduce': reduce, 'agent': float(t['agent_subsidy']) / 100,
                          'platform': float(t['platform_subsidy']) / 100})
        else:
            if not 0 < reduce < full:
                return None, None, '满%s减%s：减免金额需大于0且小于满足金额' % (money(full), money(reduce))
            tiers.append({'full': full, 'reduce': reduce, 'agent': 0.0, 'platform': 0.0})
    return e, tiers, None


def check_reduce(req):
    # AGMMANJIANCHECK: marketId, activeId, full, reduce, agent_subsidy, platform_subsidy (comma lists;
    # the subsidies for the event's tiers only): 10000 to go on; 20000 asks first (the shop has a full
    # reduction of its own in the event's days).
    e, tiers, message = signup_tiers(req)
    if message:
        return fail(message, '30000')
    market = market_of(req)
    if any(m['market_id'] == market and not m.get('ended') and m['open'] < e['end'] and m['over'] > e['start']
           for m in STATE['manjian'].values()):
        return fail('活动期间店铺已有满减活动，报名后以活动满减为准，是否继续报名？', '20000')
    return ok('', '可以报名')


def add_signup(req):
    # AGMMANJIAN: the same as AGMMANJIANCHECK: the shop's sign-up, waiting for AGMMANJIANZHANGTAI.
    e, tiers, message = signup_tiers(req)
    if message:
        return fail(message, '30000')
    sid = new_id()
    STATE['agm_signups'][sid] = {'id': sid, 'market_id': market_of(req), 'active_id': e['id'], 'title': e['title'],
                                 'start': e['start'], 'end': e['end'], 'tiers': tiers, 'signed': False,
                                 'created': time.time()}
    return ok('', '报名成功')


def update_signup(req):
    # AGMMANJIANZHANGTAI: marketId, activeId: the sign-up made is the shop's part in the event.
    s = signup_of(market_of(req), req.get('activeId'))
    if s is None:
        return fail('未报名该活动', '30000')
    s['signed'] = True
    return ok('', '修改成功')


def signups(req):
    # AGMACTIVITY: marketId [, status 1-4]: the shop's sign-ups (without status: all but the rejected).
    market, status = market_of(req), req.get('status')
    rows = []
    for s in sorted(STATE['agm_signups'].values(), key=lambda s: s['created'], reverse=True):
        st = signup_status(s)
        if s['market_id'] != market or not s['signed'] or (st != status if status else st == '4'):
            continue
        rows.append({'id': s['id'], 'title': s['title'], 'status': st,
                     'start_time': stamp(s['start']), 'end_time': stamp(s['end']),
                     'reject_reason': s.get('reject_reason', ''), 'reject_time': s.get('reject_time', ''),
                     'reduces': [{'full': money(t['full']), 'reduce': money(t['reduce']), 'subsidies': money(t['platform']),
                                  'platform_subsidy': money(t['platform']), 'agent_subsidy': str(t['agent'])}
                                 for t in s['tiers']]})
    return ok(js(rows))


def close_signup(req):
    # AGMJSHD: relation_id (a sign-up's id).
    s = STATE['agm_signups'].get(req.get('relation_id'))
    if s is None or s['market_id'] != market_of(req):
        return fail('活动不存在', '30000')
    if signup_status(s) not in ('1', '2'):
        return fail('活动已结束', '30000')
    s['ended'] = True
    return ok('', '活动已结束')


def op_reject(req):
    # Operator: market_id, active_id, reason: rejects the shop's sign-up for that event.
    s = signup_of(req.get('market_id'), req.get('active_id'))
    if s is None:
        return fail('未报名该活动', '30000')
    s.update(rejected=True, reject_reason=req.get('reason') or '不符合活动要求', reject_time=stamp(time.time()))
    return ok(js({'id': s['id']}))


# ---------------------------------------------------------------- alliance red packets

def join_of(market, alliance_id):
    return next((j for j in STATE['alliance_joins'].values()
                 if j['market_id'] == market and j['relation_id'] == alliance_id), None)


def join_state(j, a):
    if j.get('ended') or a['end'] <= time.time():
        return '3'
    return '1' if a['start'] > time.time() else '2'


def alliances(req):
    # LMHBHD: marketId: the alliances not over yet; state 1 where the shop takes part, update_time
    # when its part has ended; gb_time: days left to sign up.
    market, now = market_of(req), time.time()
    rows = []
    for a in ALLIANCES.values():
        if a['end'] <= now:
            continue
        j = join_of(market, a['id'])
        rows.append({'id': a['id'], 'title': a['title'], 'sign': a['sign'], 'redpack_threshold': a['redpack_threshold'],
                     'start_time': stamp(a['start']), 'end_time': stamp(a['end']),
                     'gb_time': str(max(0, int(-(-(a['gb'] - now) // DAY)))),
                     'state': '1' if j and not j.get('ended') else '0',
                     'update_time': j['update_time'] if j and j.get('ended') else ''})
    return ok(js(rows))


def can_join(req):
    """(alliance, None) or (None, message)."""
    a = ALLIANCES.get(req.get('relationId'))
    if a is None:
        return None, '活动不存在'
    if a['gb'] <= time.time():
        return None, '活动报名已截止'
    if join_of(req.get('shop_id'), a['id']):
        return None, '已报名该活动'
    return a, None


def check_join(req):
    # LMHBCJHD: relationId: whether the shop may join.
    a, message = can_join(req)
    return fail(message, '30000') if message else ok('', '可以报名')


def join(req):
    # LMHBHDCJZT: relationId, city, market_subsidy (whole yuan, 1 to the threshold).
    a, message = can_join(req)
    if message:
        return fail(message, '30000')
    try:
        subsidy = int(req.get('market_subsidy'))
    except ValueError:
        return fail('请输入联盟金额', '30000')
    if not 1 <= subsidy <= int(a['redpack_threshold']):
        return fail('联盟金额需在1至%s元之间' % a['redpack_threshold'], '30000')
    jid = new_id()
    STATE['alliance_joins'][jid] = {'id': jid, 'market_id': req.get('shop_id'), 'relation_id': a['id'],
                                    'city': req.get('city'), 'market_subsidy': str(subsidy), 'created': time.time()}
    return ok('', '报名成功')


def joins(req):
    # LMHBHDHDJK: marketId, status (0 all, 1 waiting, 2 running, 3 ended): the shop's parts.
    market, status = market_of(req), req.get('status', '0')
    rows = []
    for j in sorted(STATE['alliance_joins'].values(), key=lambda j: j['created'], reverse=True):
        a = ALLIANCES[j['relation_id']]
        st = join_state(j, a)
        if j['market_id'] != market or status not in ('0', st):
            continue
        rows.append({'id': a['id'], 'title': a['title'], 'sign': a['sign'], 'state': st,
                     'start_time': stamp(a['start']), 'end_time': stamp(a['end']),
                     'redpack_threshold': a['redpack_threshold'], 'market_subsidy_pro': j['market_subsidy']})
    return ok(js(rows))


def end_join(req):
    # LMHBHDJSJK: relationId: ends the shop's part.
    j = join_of(req.get('shop_id'), req.get('relationId'))
    if j is None:
        return fail('活动不存在', '30000')
    if join_state(j, ALLIANCES[j['relation_id']]) == '3':
        return fail('活动已结束', '30000')
    j.update(ended=True, update_time=stamp(time.time()))
    return ok('', '活动已结束')


HC = '/marketimportantbusiness/ImportantBusiness/HcSubController/'
AR = '/marketimportantbusiness/marketimportantbusiness/AllianceRedPack/'
ROUTES = {
    HC + 'ActiveState': active_state,
    HC + 'AddSelectActivities': event_tiers,
    HC + 'checkReduce': check_reduce,
    HC + 'AddRegistrationActivities': add_signup,
    HC + 'UpdateSignUpInfo': update_signup,
    HC + 'GetSignUpInfo': signups,
    HC + 'CloseActive': close_signup,
    AR + 'AllianceActive': alliances,
    AR + 'AddSelectAllianceActive': check_join,
    AR + 'AddAllianceActive': join,
    AR + 'GetEnrollList': joins,
    AR + 'CloseActive': end_join,
    '/_op/agm_reject': op_reject,
}
