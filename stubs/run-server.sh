#!/bin/bash
# Starts the stand-in server (stubs/server) in the foreground: http on 127.0.0.1:80, https on :443.
# Settings: STANDIN_SETTINGS (default stubs/server/standin.properties). The app's JVM needs
#   -Djdk.net.hosts.file=stubs/server/hosts
#   -Djavax.net.ssl.trustStore=target/standin/truststore.p12 -Djavax.net.ssl.trustStorePassword=standin
set -e
cd "$(dirname "$0")/.."
bash build/standin-cert.sh target/standin
classes=$(mktemp -d /tmp/standin.XXXX)
javac -d $classes stubs/server/standin/*.java
exec java -cp $classes -Dstandin.keystore=target/standin/standin.p12 standin.StandIn
