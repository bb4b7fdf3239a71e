#!/usr/bin/env bash
# Starts the stand-in servers, then the editor from its single jar with the install folder
# (001_com/target/install, made by `mvn install`) as working directory, as its users start it.
cd "$(dirname "$0")/.."
bash stubs/servers.sh
cd 001_com/target/install && exec java -jar uml2hdl.jar
