#!/bin/bash
# Starts the stand-in server (stubs/server/start.sh), runs the command given, then stops the server by its
# process id (stubs/server/stop.sh), and exits with the command's status.
set -u
HERE="$(cd "$(dirname "$0")" && pwd)"
"$HERE/start.sh" || exit 1
"$@"
status=$?
"$HERE/stop.sh"
exit $status
