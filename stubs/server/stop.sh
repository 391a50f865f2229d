#!/usr/bin/env bash
# Stops the stand-in server that start.sh started (its pid is in target/stub/server.pid).
set -euo pipefail
pidfile="$(cd "$(dirname "$0")/../.." && pwd)/target/stub/server.pid"
[ -f "$pidfile" ] || exit 0
pid="$(cat "$pidfile")"
if grep -q 'stubs/server/server.py' "/proc/$pid/cmdline" 2>/dev/null; then
  kill "$pid"
  for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
fi
rm -f "$pidfile"
