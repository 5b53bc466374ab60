#!/bin/bash
# For the stand-in server, in <out dir> (default target/standin):
# - standin.p12 (the server's TLS key) and truststore.p12 (the clients'), password "standin": one
#   self-signed certificate naming every host of stubs/server/hosts; kept when they exist;
# - hosts: stubs/server/hosts with 127.0.0.1 replaced by a loopback address of this out dir's own, so
#   that test runs in different build dirs do not contend for the ports (the server binds "localhost").
set -e
cd "$(dirname "$0")/.."
out=${1:-target/standin}
mkdir -p $out
h=$(realpath $out | cksum | cut -d' ' -f1)
sed "s/^127\.0\.0\.1 /127.$((h % 250 + 1)).$((h / 250 % 250 + 1)).$((h / 62500 % 250 + 1)) /" stubs/server/hosts > $out/hosts
[ -f $out/standin.p12 ] && [ -f $out/truststore.p12 ] && exit 0
rm -f $out/standin.p12 $out/truststore.p12 $out/standin.crt
san=$(grep -v '^#' stubs/server/hosts | awk '{for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}')
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in" \
  -ext "SAN=$san,ip:127.0.0.1" -keystore $out/standin.p12 -storetype PKCS12 -storepass standin -keypass standin
keytool -exportcert -alias standin -keystore $out/standin.p12 -storepass standin -rfc -file $out/standin.crt
keytool -importcert -noprompt -alias standin -file $out/standin.crt -keystore $out/truststore.p12 \
  -storetype PKCS12 -storepass standin
