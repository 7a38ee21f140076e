#!/bin/bash
# FTP- und SFTP-Server auf localhost für Versuche und Tests des BASt-Band-Imports (Apache FtpServer, Apache
# MINA SSHD; Quelle tests/de.elbeto.buv.gtm.tests/src/server/java/FtpSftpServer.java, Jars aus dem Bau).
# Beide zeigen ORDNER mit Benutzer "bast", Passwort "bast"; fehlen dort die Importordner des BASt-Bands, werden
# sie mit Beispieldateien angelegt (*.lock und *.bearbeitet zeigt der Import nicht an). Die Ports werden frei
# gewählt und ausgegeben, mit PORTDATEI auch dorthin geschrieben (ftp=... / sftp=...); FTPPORT SFTPPORT legen
# sie fest. Läuft, bis der Prozess beendet wird.
# Aufruf: tests/ftp-sftp-server.sh ORDNER [PORTDATEI [FTPPORT SFTPPORT]]
set -euo pipefail
HIER=$(cd "$(dirname "$0")" && pwd)
ORDNER=$1
if [ ! -d "$ORDNER/Import" ]; then
  mkdir -p "$ORDNER/Import/Verkehr_Menge_2004" "$ORDNER/Import/Verkehr_Geschwindigkeit_2007"
  for d in Verkehr_Menge_2004/Z44110007_2024-10.dat Verkehr_Menge_2004/Z50080011_2024-10.dat \
           Verkehr_Menge_2004/Z50080042_2024-10.dat.lock Verkehr_Menge_2004/Z50070105_2024-09.dat.bearbeitet \
           Verkehr_Geschwindigkeit_2007/G44110007_2024-10.dat Verkehr_Geschwindigkeit_2007/G50080011_2024-10.dat; do
    echo "Beispieldatei $d" > "$ORDNER/Import/$d"
  done
fi
exec java -cp "$HIER/de.elbeto.buv.gtm.tests/target/server/ftp/*" "$HIER/de.elbeto.buv.gtm.tests/src/server/java/FtpSftpServer.java" "$@"
