#!/bin/bash
# Baut GTM und führt alle Tests aus: die Tests beim Bauen (surefire), dann die Tests im laufenden
# Programm (Anwendung de.elbeto.buv.gtm.tests.test) auf einer Kopie der DaV-Datei, in einem eigenen
# Arbeitsbereich. Endet mit einem Fehler, wenn ein Schritt scheitert.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B install
T=$(mktemp -d)
cp daten/gtm-netz.dav "$T/"
# projektlib leert beim Start den Temp-Ordner (StartTest prüft das)
mkdir -p "$T/benutzer/elbetoTemp"
echo alt > "$T/benutzer/elbetoTemp/alt.txt"
export GTM_ARBEITSBEREICH=$T/arbeitsbereich
args=(-application de.elbeto.buv.gtm.tests.test "-davDatei=$T/gtm-netz.dav" "-defaultBenutzerOrdner=$T/benutzer")
./start.sh "${args[@]}"
# der Verbindungsverlust in einem eigenen Start, weil danach keine Verbindung mehr besteht
./start.sh "${args[@]}" -tests=VerbindungsVerlustTest
echo "Alle Tests bestanden."
