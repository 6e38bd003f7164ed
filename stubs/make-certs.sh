#!/usr/bin/env bash
# STAND-IN certificate for stubs/StubServer.kt: a self-signed key for the three host names
# (stub-server.p12) and a trust store holding its certificate (stub-trust.p12), both in $1.
set -euo pipefail
out=$1
[ -f "$out/stub-trust.p12" ] && exit 0
mkdir -p "$out"
rm -f "$out/stub-server.p12" "$out/stub.cer"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.app.example \
  -ext SAN=dns:api.app.example,dns:api.service.example,dns:api.chatservice.example \
  -keystore "$out/stub-server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias stub -keystore "$out/stub-server.p12" -storepass changeit -file "$out/stub.cer"
keytool -importcert -noprompt -alias stub -file "$out/stub.cer" -keystore "$out/stub-trust.p12" \
  -storetype PKCS12 -storepass changeit
