#!/usr/bin/env bash
# Starts the app under Robolectric with the stand-in web and prints the screen.
# Usage: ./run.sh [ActivityName] [key=value ...]   (default: priv, the launcher)
cd "$(dirname "$0")"
activity=${1:-priv}; shift || true
extras=$(IFS=';'; echo "$*")
exec mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.activity="$activity" -Dstart.extras="$extras" -DtrimStackTrace=true
