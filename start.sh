#!/bin/bash
# Startet GTM aus dem gebauten Startordner launcher/target/launch (bauen: siehe README), unter
# xvfb-run, wenn kein DISPLAY gesetzt ist. Alle Argumente gehen als Startparameter an das Programm;
# fehlen -benutzer, -passwort, -davDatei, -bundesland, -resourceOrdner oder -bastBandExportImport, gelten
# die Vorgaben unten.
# Der Arbeitsbereich (Einstellungen, Protokoll) ist $GTM_ARBEITSBEREICH, sonst ./arbeitsbereich.
set -euo pipefail
HIER=$(cd "$(dirname "$0")" && pwd)
L=$HIER/launcher/target/launch
if [ ! -d "$L/plugins" ]; then
  echo "GTM ist nicht gebaut: zuerst 'mvn -B install' (siehe README)" >&2
  exit 1
fi
LAUNCHER=$(ls "$L"/plugins/org.eclipse.equinox.launcher-*.jar)
# Der Cache der Erweiterungen veraltet, wenn sich die Bundles ändern: nur config.ini bleibt.
find "$L/configuration" -mindepth 1 ! -name config.ini -exec rm -rf {} +

args=("$@")
hat() { local a; for a in "${args[@]}"; do [[ "$a" == "$1="* ]] && return 0; done; return 1; }
hat -benutzer || args+=("-benutzer=Tester")
hat -passwort || args+=("-passwort=tester")
hat -davDatei || args+=("-davDatei=$HIER/daten/gtm-netz.dav")
hat -bundesland || args+=("-bundesland=NW")
# Ordner mit ProjektResource/<Bundesland> (Karte, Zählstellendokumentation)
hat -resourceOrdner || args+=("-resourceOrdner=$HIER/daten")
# Objekt des BASt-Band-Servers (leer angegeben, -bastBandExportImport=, fehlt der Parameter)
hat -bastBandExportImport || args+=("-bastBandExportImport=bastBand.nwDauz")

befehl=(java ${JAVA_OPTS:-} -jar "$LAUNCHER" -install "$L" -configuration "$L/configuration"
  -data "${GTM_ARBEITSBEREICH:-$HIER/arbeitsbereich}" -clean -clearPersistedState -consoleLog "${args[@]}")
if [ -z "${DISPLAY:-}" ]; then
  exec xvfb-run -a -s "-screen 0 1280x1024x24" "${befehl[@]}"
fi
exec "${befehl[@]}"
