#!/bin/sh
# Local CA for the stand-in web (stubs/web/StandInWeb.java), the local stand-in for the web hosts
# the app fetches from. Usage: ca.sh <stateDir>
# Creates, if absent, <stateDir>/ca.p12 (CA key pair; the proxy signs per-host certificates with
# it), <stateDir>/ca.pem (the CA certificate) and <stateDir>/trust.p12 (only the CA certificate,
# for -Djavax.net.ssl.trustStore). Store password: changeit.
set -e
dir=${1:?usage: ca.sh <stateDir>}
kt=keytool
[ -n "$JAVA_HOME" ] && [ -x "$JAVA_HOME/bin/keytool" ] && kt="$JAVA_HOME/bin/keytool"
mkdir -p "$dir"
if [ ! -f "$dir/ca.p12" ]; then
  rm -f "$dir/trust.p12" "$dir/ca.pem"
  rm -rf "$dir/hosts"
  "$kt" -genkeypair -alias ca -keyalg EC -groupname secp256r1 -dname "CN=Stand-in Web Local CA" \
    -ext bc:c -ext ku:c=keyCertSign,cRLSign -validity 3650 \
    -keystore "$dir/ca.p12" -storetype PKCS12 -storepass changeit
fi
if [ ! -f "$dir/trust.p12" ]; then
  "$kt" -exportcert -rfc -alias ca -keystore "$dir/ca.p12" -storepass changeit -file "$dir/ca.pem"
  "$kt" -importcert -noprompt -alias standin-ca -file "$dir/ca.pem" \
    -keystore "$dir/trust.p12" -storetype PKCS12 -storepass changeit
fi
