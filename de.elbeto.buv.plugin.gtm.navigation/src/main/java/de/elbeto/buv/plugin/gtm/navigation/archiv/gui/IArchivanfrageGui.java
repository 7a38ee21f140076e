package de.elbeto.buv.plugin.gtm.navigation.archiv.gui;

/** Interface für die GUI, in der eine Archivanfrage erstellt wird.
 *
 */
public interface IArchivanfrageGui {

  /** Mitteilung, dass sich die Daten in der GUI geändert haben.
   *
   */
  void archivGuiDatenGeaendert();

}
