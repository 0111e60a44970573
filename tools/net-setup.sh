#!/usr/bin/env bash
# Key store for stubs/server's HTTPS port and the trust store the tests' JVM uses (-Djavax.net.ssl.trustStore), made
# at build time (generate-test-resources); no binary is committed. The certificate names every host of
# src/test/net/hosts. Skipped when both exist for the same host list.
# Usage: net-setup.sh <out dir> <java.home>
set -euo pipefail
OUT=$1; KT=${2:+$2/bin/}keytool
SAN="DNS:api.ipify.org,DNS:suggestqueries.google.com,DNS:www.google.com,DNS:api.example,DNS:images.unsplash.com,DNS:video.example,DNS:localhost,IP:127.0.0.1"
mkdir -p "$OUT"
if [ -f "$OUT/server.p12" ] && [ -f "$OUT/trust.p12" ] && [ "$(cat "$OUT/san.txt" 2>/dev/null)" = "$SAN" ]; then exit 0; fi
rm -f "$OUT/server.p12" "$OUT/trust.p12" "$OUT/server.cer"
"$KT" -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub-server" \
  -ext "SAN=$SAN" -keystore "$OUT/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
"$KT" -exportcert -alias stub -keystore "$OUT/server.p12" -storepass changeit -rfc -file "$OUT/server.cer"
"$KT" -importcert -noprompt -alias stub -file "$OUT/server.cer" -keystore "$OUT/trust.p12" -storetype PKCS12 -storepass changeit
echo "$SAN" > "$OUT/san.txt"
