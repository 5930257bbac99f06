#!/bin/bash
# Stand-in for the app's backend at m.service.example: compiles the stand-in server (JDK only) into
# target/standin-server/ and starts it in the background on ${STANDIN_HOST:-0.0.0.0}:${STANDIN_PORT:-80}, log
# in target/standin-server.log, pid in target/standin-server.pid (STANDIN_DIR moves them from target/). Waits until it answers; exits non-zero
# if it does not come up. Works from any directory. Stop it with stubs/server/stop.sh.
set -u
ROOT="$(cd "$(dirname "${BASH_SOURCE[0]}")/../.." && pwd)"
PORT="${STANDIN_PORT:-80}"
DIR="${STANDIN_DIR:-$ROOT/target}"
OUT="$DIR/standin-server"
LOG="$DIR/standin-server.log"
PIDFILE="$DIR/standin-server.pid"
HOST="${STANDIN_HOST:-0.0.0.0}"
[ "$HOST" = "0.0.0.0" ] && ASK=127.0.0.1 || ASK="$HOST"

mkdir -p "$DIR"
if [ -f "$PIDFILE" ] && kill -0 "$(cat "$PIDFILE")" 2>/dev/null; then
    echo "stand-in server already running (pid $(cat "$PIDFILE")); stop it first with stubs/server/stop.sh" >&2
    exit 1
fi

rm -rf "$OUT"
mkdir -p "$OUT"
if ! javac -nowarn -encoding UTF-8 -d "$OUT" "$ROOT"/stubs/server/standin/*.java; then
    echo "stand-in server: compilation failed" >&2
    exit 1
fi

nohup java -cp "$OUT" standin.Server "$PORT" > "$LOG" 2>&1 < /dev/null &
PID=$!
echo "$PID" > "$PIDFILE"

answers() {
    if command -v curl > /dev/null 2>&1; then
        curl -s -m 1 -o /dev/null -f "http://$ASK:$PORT/standin/ping"
    else
        (exec 3<>"/dev/tcp/$ASK/$PORT") 2> /dev/null
    fi
}

for _ in $(seq 1 100); do
    if ! kill -0 "$PID" 2> /dev/null; then
        echo "stand-in server exited; see $LOG" >&2
        tail -n 20 "$LOG" >&2
        rm -f "$PIDFILE"
        exit 1
    fi
    if answers; then
        echo "stand-in server up on $HOST:$PORT (pid $PID, log $LOG)"
        exit 0
    fi
    sleep 0.2
done
echo "stand-in server did not answer on port $PORT within 20 s; see $LOG" >&2
kill "$PID" 2> /dev/null
rm -f "$PIDFILE"
exit 1
