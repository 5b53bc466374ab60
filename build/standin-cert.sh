#!/bin/bash
# Makes the stand-in server's TLS key store (standin.p12) and the clients' trust store (truststore.p12),
# password "standin", in <out dir> (default target/standin): one self-signed certificate naming every
# host of stubs/server/hosts. Kept when it exists.
set -e
cd "$(dirname "$0")/.."
out=${1:-target/standin}
[ -f $out/standin.p12 ] && [ -f $out/truststore.p12 ] && exit 0
mkdir -p $out
rm -f $out/standin.p12 $out/truststore.p12 $out/standin.crt
san=$(grep -v '^#' stubs/server/hosts | awk '{for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}')
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in" \
  -ext "SAN=$san,ip:127.0.0.1" -keystore $out/standin.p12 -storetype PKCS12 -storepass standin -keypass standin
keytool -exportcert -alias standin -keystore $out/standin.p12 -storepass standin -rfc -file $out/standin.crt
keytool -importcert -noprompt -alias standin -file $out/standin.crt -keystore $out/truststore.p12 \
  -storetype PKCS12 -storepass standin
