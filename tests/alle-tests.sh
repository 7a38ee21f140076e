#!/bin/bash
# Baut GTM und führt alle Tests aus: die Tests beim Bauen (surefire), dann die Tests im laufenden
# Programm (Anwendung de.elbeto.buv.gtm.tests.test) auf einer Kopie der DaV-Datei, in einem eigenen
# Arbeitsbereich. Endet mit einem Fehler, wenn ein Schritt scheitert.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B install
T=$(mktemp -d)
cp daten/gtm-netz.dav "$T/"
# die Karten-Tests nehmen die Datei der Kartengrenzen kurz weg: eine Kopie des Ressourcen-Ordners
cp -r daten/ProjektResource "$T/"
# projektlib leert beim Start den Temp-Ordner (StartTest prüft das)
mkdir -p "$T/benutzer/elbetoTemp"
echo alt > "$T/benutzer/elbetoTemp/alt.txt"
export GTM_ARBEITSBEREICH=$T/arbeitsbereich
# Server für die Tests laufen im Hintergrund; ihre Prozesse stehen in SERVER und enden mit dem Skript
SERVER=()
trap 'kill "${SERVER[@]}" 2>/dev/null || true' EXIT
# Mailserver für "Fehler melden" (GreenMail: SMTP 3025, POP3 3110), eingestellt mit mail.smtp.host/-port
java -Dgreenmail.setup.test.smtp -Dgreenmail.setup.test.pop3 -Dgreenmail.hostname=127.0.0.1 -Dgreenmail.auth.disabled \
  -Dgreenmail.api.port=0 -jar tests/de.elbeto.buv.gtm.tests/target/server/greenmail-standalone.jar > "$T/mailserver.log" 2>&1 &
SERVER+=($!)
export JAVA_OPTS="${JAVA_OPTS:-} -Dmail.smtp.host=127.0.0.1 -Dmail.smtp.port=3025 -Dmail.from=gtm@localhost"
# FTP- und SFTP-Server für den BASt-Band-Import (freie Ports, in die Portdatei geschrieben)
tests/ftp-sftp-server.sh "$T/bastband" "$T/ftp-ports" > "$T/ftpserver.log" 2>&1 &
SERVER+=($!)
for i in $(seq 100); do [ -f "$T/ftp-ports" ] && break; sleep 0.2; done
. "$T/ftp-ports"
export JAVA_OPTS="$JAVA_OPTS -Dbast.test.ftpPort=$ftp -Dbast.test.sftpPort=$sftp"
args=(-application de.elbeto.buv.gtm.tests.test "-davDatei=$T/gtm-netz.dav" "-defaultBenutzerOrdner=$T/benutzer" "-resourceOrdner=$T")
./start.sh "${args[@]}"
# der Verbindungsverlust in einem eigenen Start, weil danach keine Verbindung mehr besteht
./start.sh "${args[@]}" -tests=VerbindungsVerlustTest
# ohne den Startparameter des BASt-Band-Servers in einem eigenen Start
./start.sh "${args[@]}" -bastBandExportImport= -tests=BastOhneStartparameterTest
# als Gast (nur das Recht der Tabellendarstellung) mit überwachtem DE-Status in einem eigenen Start
./start.sh "${args[@]}" -benutzer=Gast -passwort=gast -elbetoGtmDeStatusUeberwachen -tests=OhneRechtTest,DeStatusTest
echo "Alle Tests bestanden."
