#!/bin/bash
# Stand-in for the app's backend at m.service.example: stops the stand-in server started by
# stubs/server/start.sh, by the pid in target/standin-server.pid. Works from any directory.
ROOT="$(cd "$(dirname "${BASH_SOURCE[0]}")/../.." && pwd)"
PIDFILE="${STANDIN_DIR:-$ROOT/target}/standin-server.pid"
if [ ! -f "$PIDFILE" ]; then
    echo "stand-in server: no pid file ($PIDFILE)"
    exit 0
fi
PID="$(cat "$PIDFILE")"
if kill -0 "$PID" 2> /dev/null; then
    kill "$PID"
    for _ in $(seq 1 50); do
        kill -0 "$PID" 2> /dev/null || break
        sleep 0.1
    done
    if kill -0 "$PID" 2> /dev/null; then
        kill -9 "$PID"
    fi
    echo "stand-in server stopped (pid $PID)"
else
    echo "stand-in server was not running (stale pid $PID)"
fi
rm -f "$PIDFILE"
