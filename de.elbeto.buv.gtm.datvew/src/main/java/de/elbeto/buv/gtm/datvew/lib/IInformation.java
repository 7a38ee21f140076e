package de.elbeto.buv.gtm.datvew.lib;

/**
 * Knoten der Navigationsbäume mit einer zusätzlichen Information (Kontextmenü "Information").
 */
public interface IInformation {

	/**
	 * @return die Information zum Knoten
	 */
	String getInfo();

	/**
	 * @return die Bezeichnung der Information (Titel des Dialogs)
	 */
	String getTitel();
}
