#!/usr/bin/env bash
# Starts the stand-in server (stubs/server/server.py) and makes, under target/stub/, the settings
# that point the app's JVM at it: hosts (for -Djdk.net.hosts.file), cert.pem/key.pem (the server's
# certificate for every host in the code's URL literals) and truststore.p12 (password changeit, for
# -Djavax.net.ssl.trustStore). Run as root (port 443). Running it again restarts the server.
# STUB_IP (default 127.0.0.1) is the loopback address it serves on, so that two checkouts on one
# machine can each run their own.
set -euo pipefail
root="$(cd "$(dirname "$0")/../.." && pwd)"
out="$root/target/stub"
for tool in openssl:openssl keytool:openjdk-17-jre-headless python3:python3; do
  command -v "${tool%%:*}" >/dev/null || { echo "start.sh: ${tool%%:*} missing (Debian package ${tool#*:})" >&2; exit 1; }
done
ip="${STUB_IP:-127.0.0.1}"
mkdir -p "$out"
"$root/stubs/server/stop.sh"

# Every host named in a URL literal of the code, plus localhost.
hosts="localhost $(grep -rhoE 'https?://[A-Za-z0-9.-]+' "$root/src/main/java" | sed -E 's#^https?://##' | sort -u | tr '\n' ' ')"
for h in $hosts; do echo "$ip $h"; done > "$out/hosts"

# A certificate for those hosts, and a trust store holding it; made again when the hosts change.
san="IP:$ip$(printf ',DNS:%s' $hosts)"
if [ ! -f "$out/cert.pem" ] || [ ! -f "$out/truststore.p12" ] || [ "$(cat "$out/san" 2>/dev/null)" != "$san" ]; then
  rm -f "$out/cert.pem" "$out/key.pem" "$out/truststore.p12"
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=stand-in server" \
    -addext "subjectAltName=$san" -keyout "$out/key.pem" -out "$out/cert.pem" 2>/dev/null
  keytool -importcert -noprompt -alias stand-in -file "$out/cert.pem" -keystore "$out/truststore.p12" \
    -storetype PKCS12 -storepass changeit >"$out/keytool.log" 2>&1 || { cat "$out/keytool.log" >&2; exit 1; }
  echo "$san" > "$out/san"
fi

# The server, in the background; wait until it accepts connections.
cd "$out"
nohup python3 "$root/stubs/server/server.py" "$out/cert.pem" "$out/key.pem" 443 "$ip" > "$out/server.log" 2>&1 &
echo $! > "$out/server.pid"
for _ in $(seq 100); do
  if ! kill -0 "$(cat "$out/server.pid")" 2>/dev/null; then
    echo "start.sh: the server stopped; its log:" >&2; cat "$out/server.log" >&2; rm -f "$out/server.pid"
    echo "(port 443 of $ip taken? \`ss -ltnp 'sport = :443'\` shows by whom: another checkout's server, or one whose target/ was cleaned)" >&2; exit 1
  fi
  if grep -q '^stand-in server on' "$out/server.log" && (exec 3<>/dev/tcp/$ip/443) 2>/dev/null; then
    echo "stand-in server running (pid $(cat "$out/server.pid"), log $out/server.log)"; exit 0
  fi
  sleep 0.1
done
echo "start.sh: the server does not accept connections; its log:" >&2; cat "$out/server.log" >&2; exit 1
