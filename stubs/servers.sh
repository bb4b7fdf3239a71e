#!/usr/bin/env bash
# Starts the stand-in servers of stubs/ on 127.0.0.1, in the background (needs `mvn install` first):
#   licence server stand-in   http://127.0.0.1:18080/license   (always answers INVALID)
#   update server             http://127.0.0.1:18081           (static files of stubs/update-server)
#   licence web service       http://127.0.0.1:18082/uml2hdlEAPP_WSService/uml2hdlEAPP_WS (always refuses)
#   SMTP server (GreenMail)   127.0.0.1:3025, account help@uml2hdl.example / localhelp1
# `bash stubs/servers.sh stop` stops them. Their output goes to stubs/target/servers.log.
cd "$(dirname "$0")"
pids=target/servers.pids
if [ "${1:-}" = stop ]; then
    [ -f $pids ] && kill $(cat $pids) 2>/dev/null
    rm -f $pids
    exit 0
fi
[ -f $pids ] && kill -0 $(head -1 $pids) 2>/dev/null && exit 0
cp="target/classes:$(cat target/classpath.txt)"
{
    java -cp "$cp" stubs.server.LicenseServerStandIn >> target/servers.log 2>&1 & echo $!
    python3 -m http.server 18081 --bind 127.0.0.1 --directory update-server >> target/servers.log 2>&1 & echo $!
    java -cp "$cp" stubs.server.LicenseWebServiceStandIn >> target/servers.log 2>&1 & echo $!
    java -Dgreenmail.setup.test.smtp -Dgreenmail.hostname=127.0.0.1 \
         -Dgreenmail.users=help:localhelp1@uml2hdl.example -Dgreenmail.users.login=email \
         -Dgreenmail.api.port=18089 -jar target/lib/greenmail-standalone.jar >> target/servers.log 2>&1 & echo $!
} > $pids
sleep 2
