package de.elbeto.buv.elbeto.lib.debug;

import com.swtdesigner.ResourceManager;

import de.elbeto.buv.elbeto.lib.Activator;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.FileDialog;

public class ProtokollGUIVerwaltung
{

	/**
	 * List order is the order of adding and the order shown in the tree.
	 */
	private List<MeldungsElement>	_listeMeldungElementen	= new CopyOnWriteArrayList<MeldungsElement>();
	private ProtokollGUI				_gui;

	/**
	 * Datenelement für Fehlermeldungsliste in der GUI
	 */
	public class MeldungsElement
	{
		private IStatus					_meldung;
		private long					_meldungsZeit;
		private MeldungsElement			_vorfahr;
		private List<MeldungsElement>	_listeKinder;

		/**
		 * Konstruktor
		 * 
		 * @param meldung
		 *            neue Meldung
		 */
		public MeldungsElement(IStatus meldung)
		{
			// The private constructor builds the whole child tree first. The lines below then only
			// change the time, and for a single duplicated child, the status and children.
			this(meldung, null);
			// Spezielle Abfrage nach MultiMeldungen, um ggfs. eine korrig.
			// Meldungszeit zu
			// bekommen bzw. um Meldungen, dessen Parentmeldung nur eine einzige
			// Childmeldung hat und deren
			// Message-Text
			// identisch zum MessageText des Child's ist, nicht optisch zu
			// duplizieren
			if (meldung instanceof MultiMeldung)
			{
				MultiMeldung mm = (MultiMeldung) meldung;
				this._meldungsZeit = mm.getMeldungsZeit();
				// A parent with exactly one child and the same message is shown as that child
				// alone, so the text is not repeated in the tree. The time taken from the parent
				// above is kept.
				if ((mm.getChildren().length == 1) && (mm.getMessage().equals(mm.getChildren()[0].getMessage())))
				{
					// MeldungsElement Objekt des Kindes erzeugen
					MeldungsElement me = new MeldungsElement(mm.getChildren()[0], null);
					// Daten des Kindes dieser Meldung zuordnen
					this._meldung = me._meldung;
					this._listeKinder = me._listeKinder;
					for (MeldungsElement kind : this._listeKinder)
					{
						kind._vorfahr = this;
					}
				}
			}
			else
			{
				// im Fall keiner MultiMeldung wird die aktuelle
				// Systemzeit genommen
				this._meldungsZeit = System.currentTimeMillis();
			}

		}

		/**
		 * Konstruktor
		 * 
		 * @param meldung
		 *            neue Meldung
		 * @param vorfahr
		 *            Vorfahr dieser Meldung
		 */
		private MeldungsElement(IStatus meldung, MeldungsElement vorfahr)
		{
			this._listeKinder = new ArrayList<MeldungsElement>();
			this._meldung = meldung;
			this._vorfahr = vorfahr;
			// Only a MultiStatus is walked into. Elements built here keep time 0, so their time
			// column stays empty.
			if (meldung instanceof MultiStatus)
			{
				MultiStatus ms = (MultiStatus) meldung;
				for (IStatus mel : ms.getChildren())
				{
					MeldungsElement me = new MeldungsElement(mel, this);
					this._listeKinder.add(me);
				}
			}
		}

		/**
		 * Liefert die Liste aller Kinder dieser Meldung
		 * 
		 * @return Liste aller Kinder
		 */
		public List<MeldungsElement> getListeKinder()
		{
			return this._listeKinder;
		}

		/**
		 * Liefert die Fehlermeldung
		 * 
		 * @return Fehlermeldung
		 */
		public IStatus getMeldung()
		{
			return this._meldung;
		}

		/**
		 * Liefert die Meldungs-Zeit als Long-Wert
		 * 
		 * @return Meldungs-Zeit
		 */
		public long getMeldungsZeit()
		{
			return this._meldungsZeit;
		}

		/**
		 * Liefert den Vorfahr dieser Meldung
		 * 
		 * @return Vorfahr dieser Meldung
		 */
		public MeldungsElement getVorfahr()
		{
			return this._vorfahr;
		}
	}

	static class LogTreeContentProvider implements ITreeContentProvider
	{

		public LogTreeContentProvider()
		{
		}

		@Override
		public void dispose()
		{
		}

		@Override
		public Object[] getChildren(Object parentElement)
		{
			if (parentElement instanceof ProtokollGUIVerwaltung.MeldungsElement)
			{
				ProtokollGUIVerwaltung.MeldungsElement me = (ProtokollGUIVerwaltung.MeldungsElement) parentElement;
				return me._listeKinder.toArray(new ProtokollGUIVerwaltung.MeldungsElement[me._listeKinder.size()]);
			}
			return new Object[0];
		}

		@Override
		public Object[] getElements(Object inputElement)
		{
			// The input must be a List. initBaum always passes _listeMeldungElementen.
			return ((List<?>) inputElement).toArray(new ProtokollGUIVerwaltung.MeldungsElement[((List<?>) inputElement).size()]);
		}

		@Override
		public Object getParent(Object element)
		{
			if (element instanceof ProtokollGUIVerwaltung.MeldungsElement)
			{
				ProtokollGUIVerwaltung.MeldungsElement me = (ProtokollGUIVerwaltung.MeldungsElement) element;
				return me._vorfahr;
			}
			return null;
		}

		@Override
		public boolean hasChildren(Object element)
		{
			if (element instanceof ProtokollGUIVerwaltung.MeldungsElement)
			{
				ProtokollGUIVerwaltung.MeldungsElement me = (ProtokollGUIVerwaltung.MeldungsElement) element;
				// This asks the status itself rather than _listeKinder. Both agree when the
				// children were filled from the same MultiStatus.getChildren().
				if (me._meldung.getChildren().length > 0)
				{
					return true;
				}
			}
			return false;
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
		{
		}

	}

	/**
	 * Liefert bei jeder Spalte das jeweilige Icon (nur 1. Spalte betroffen) & vervollständigt ggfs. das Anzeigedatum
	 * 
	 */
	static class LogTreeLabelProvider extends LabelProvider implements ITableLabelProvider
	{
		/**
		 * The icons are static, so all label providers share them. They are loaded once, when the
		 * class is first initialized.
		 */
		private static final Image	infoImage	= ResourceManager.getPluginImage(Activator.getDefault(), "icons/pde/info_st_obj.gif");
		private static final Image	okImage		= ResourceManager.getPluginImage(Activator.getDefault(), "icons/pde/ok_st_obj.gif");
		private static final Image	errorImage	= ResourceManager.getPluginImage(Activator.getDefault(), "icons/pde/error_st_obj.gif");
		private static final Image	warningImage	= ResourceManager.getPluginImage(Activator.getDefault(), "icons/pde/warning_st_obj.gif");

		/**
		 * Aufgefüllt den String sDatum mit "0" von links, bis die Länge des Strings gleich nLaenge ist.
		 * 
		 * @param sDatum
		 * @param nLaenge
		 * @return Der aufgefülltte String
		 */
		private static String formatString(String sDatum, int nLaenge)
		{
			String nul = "";
			int l = nLaenge - sDatum.length();
			// Nothing is added when the string is already at least nLaenge long, e.g. "5" with
			// length 2 gives "05", and "12" stays "12".
			for (int i = 1; i <= l; i++)
			{
				nul += "0";
			}
			return nul + sDatum;
		}

		@Override
		public Image getColumnImage(Object element, int columnIndex)
		{
			if ((columnIndex == 0) && (element instanceof ProtokollGUIVerwaltung.MeldungsElement))
			{
				ProtokollGUIVerwaltung.MeldungsElement me = (ProtokollGUIVerwaltung.MeldungsElement) element;
				// Severities outside these four, such as CANCEL, get no icon.
				switch (me._meldung.getSeverity())
				{
					case IStatus.OK:
					{
						return okImage;
					}

					case IStatus.INFO:
					{
						return infoImage;
					}

					case IStatus.WARNING:
					{
						return warningImage;
					}

					case IStatus.ERROR:
					{
						return errorImage;
					}

				}
			}
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex)
		{
			if (element instanceof ProtokollGUIVerwaltung.MeldungsElement)
			{
				ProtokollGUIVerwaltung.MeldungsElement me = (ProtokollGUIVerwaltung.MeldungsElement) element;
				switch (columnIndex)
				{
					case 0:
					{
						// Meldungstext
						// wenn bei einer Fehlermeldung der Meldungstext 2 oder mehr Zeilen
						// besitzt, dann wird in der GUI-Anzeige nur die 1. Zeile gezeigt
						// und bei Click-in-diese-Zeile wird der vollständige
						// Meldungstext einschließlich Stack-Trace gezeigt
						String text = me._meldung.getMessage();
						// split reads Log.NEWLINE as a regular expression. A one-line message is
						// shown unchanged, without "...".
						String[] arTest = text.split(Log.NEWLINE);
						if (arTest.length > 1)
						{
							text = arTest[0] + "...";
						}
						return text;
					}
					case 1:
					{
						// Plugin-Id
						return me._meldung.getPlugin();
					}
					case 2:
					{
						// Meldungszeit
						if (me._meldungsZeit != 0)
						{
							return LogTreeLabelProvider.getDatumZeitAlsString(me._meldungsZeit);
						}
					}
				}
			}
			return null;
		}

		/**
		 * Liefert das Zeitdatum als eine String-Form.
		 * 
		 * @param datumLong
		 *            Zeit als ein Long-Wert
		 * @return Zeit als Text-Form: "tt.mm.jjjj hh:mm:ss" (z.B "06.07.1998 15:28:55")
		 */
		private static String getDatumZeitAlsString(long datumLong)
		{
			GregorianCalendar calender;

			calender = new GregorianCalendar();
			calender.setTimeInMillis(datumLong);

			String yyyy = calender.get(Calendar.YEAR) + "";
			// Calendar.MONTH counts from 0, so 1 is added to get 1 to 12.
			String mm = (calender.get(Calendar.MONTH) + 1) + "";
			String dd = calender.get(Calendar.DAY_OF_MONTH) + "";

			String hh = calender.get(Calendar.HOUR_OF_DAY) + "";
			String mi = calender.get(Calendar.MINUTE) + "";
			String ss = calender.get(Calendar.SECOND) + "";

			yyyy = LogTreeLabelProvider.formatString(yyyy, 4);
			mm = LogTreeLabelProvider.formatString(mm, 2);
			dd = LogTreeLabelProvider.formatString(dd, 2);
			hh = LogTreeLabelProvider.formatString(hh, 2);
			mi = LogTreeLabelProvider.formatString(mi, 2);
			ss = LogTreeLabelProvider.formatString(ss, 2);
			// The result is "dd.mm.yyyy  hh:mm:ss" with two spaces between date and time, e.g. 5
			// March at 9:07:03 gives "05.03.yyyy  09:07:03". The local time zone is used.
			return dd + "." + mm + "." + yyyy + "  " + hh + ":" + mi + ":" + ss;

		}
	}

	protected ProtokollGUIVerwaltung(ProtokollGUI gui)
	{
		this._gui = gui;
	}

	/**
	 * Löscht nach Rückfrage alle Meldungen aus dem Protokoll
	 */
	protected void btnLoeschenSelektiert()
	{
		boolean result;

		// With an empty list no question is asked and nothing happens.
		if (this._listeMeldungElementen.size() > 0)
		{
			result = MessageDialog.openQuestion(this._gui.getShell(), "Frage", "Möchten Sie alle Meldungen aus dem Protokoll löschen?" + Log.NEWLINE + Log.NEWLINE
					+ "ACHTUNG: der Prozess kann nicht rückgängig gemacht werden!");
			if (result)
			{
				this.loescheAlleMeldungen();
			}
		}
	}

	protected void btnSpeichernSelektiert()
	{
		this.waehleDateiUndSpeichereAlleMeldungen();
	}

	/**
	 * Ermittelt und liefert die Fehlermeldung als IStatus von dem in der Parameterliste genommenen Element
	 * 
	 * @param index
	 *            Elementnummer in der Liste
	 * @return Fehlermeldung als IStatus
	 */
	public IStatus ermittleMeldungsElementAlsIStatus(int index)
	{
		IStatus meldung = null;
		// An index outside the list gives null instead of an exception.
		if ((index >= 0) && (index < this._listeMeldungElementen.size()))
		{
			MeldungsElement me = this._listeMeldungElementen.get(index);
			meldung = this.erstelleIStatusRekursiv(me);
		}
		return meldung;
	}

	/**
	 * Ermittelt und liefert den Text aller Meldungen
	 * 
	 * @return Text aller Meldungen
	 */
	public String ermittleTextAllerMeldungen()
	{
		String alleMeldungen = "";

		for (MeldungsElement me : this._listeMeldungElementen)
		{
			alleMeldungen = alleMeldungen + this.erstelleMeldungsTextRekursiv(me, 0);
		}
		return alleMeldungen;
	}

	/**
	 * Erstellt rekursiv die Meldung als IStatus
	 * 
	 * @param me
	 *            Meldungselement
	 */
	private IStatus erstelleIStatusRekursiv(MeldungsElement me)
	{
		IStatus meldung;

		// The cast to MultiStatus below relies on the status made here for an element with
		// children. MultiStatus.add raises the parent's severity to the highest child severity.
		if (me._listeKinder.size() > 0)
		{
			// im Fall, das die {@link MeldungsElement me} Kinder hat, eine Multimeldung erstellen
			meldung = Log.erzeugeMultiMeldung(me._meldung.getPlugin(), me._meldung.getMessage(), me._meldung.getException());

		}
		else
		{
			// ansonsten eine normale Meldung
			meldung = Log.erzeugeMeldung(me._meldung.getSeverity(), me._meldung.getPlugin(), me._meldung.getMessage(), me._meldung.getException());
		}

		// Alle Kinder
		for (MeldungsElement kind : me._listeKinder)
		{
			IStatus meldungKind = this.erstelleIStatusRekursiv(kind);
			// das jeweilige Kind dem Parent als Kind zuweisen
			((MultiStatus) meldung).add(meldungKind);
		}
		return meldung;
	}

	/**
	 * Erstellt den Meldungstext
	 * 
	 * @param me
	 *            Meldungselement
	 */
	private String erstelleMeldungsText(MeldungsElement me)
	{
		StringBuilder meldung = new StringBuilder();
		meldung.append(me._meldung.getMessage());
		Throwable e = me._meldung.getException();
		if (e != null)
		{
			// Wenn Exception existiert, wird deren Meldung und Stacktrace angehängt
			meldung.append(Log.NEWLINE).append(Log.NEWLINE);
			meldung.append(e.toString()).append(Log.NEWLINE).append(Log.NEWLINE);
			for (StackTraceElement el : me._meldung.getException().getStackTrace())
			{
				meldung.append(el.toString()).append(Log.NEWLINE);
			}
		}
		// The trailing newlines added here are dropped again by split in
		// erstelleMeldungsTextRekursiv, because split removes empty strings at the end.
		return meldung.append(Log.NEWLINE).toString();
	}

	/**
	 * Erstellt rekursiv den Meldungstext
	 * 
	 * @param me
	 *            Meldungselement
	 */
	private String erstelleMeldungsTextRekursiv(MeldungsElement me, int i)
	{
		String einAbstand = "    ";
		int laenge = 120;
		String trennZeichen;
		if (me._listeKinder.size() > 0)
		{
			// "=" marks an element with children, "-" marks a leaf.
			trennZeichen = "=";
		}
		else
		{
			trennZeichen = "-";
		}
		// Anzahl an Abstands-Spaces vor der Zeile
		StringBuffer abstand = new StringBuffer();
		for (int j = 0; j < i; j++)
		{
			abstand.append(einAbstand);
		}

		// Zeichenkette erzeugen, die später die Trennlinie darstellt
		StringBuffer trennLinie = new StringBuffer();
		// The line is 120 characters minus 4 per level, e.g. 120 at level 0 and 112 at level 2.
		// From level 30 on it is empty.
		for (int j = 0; j < (laenge - (i * einAbstand.length())); j++)
		{
			trennLinie.append(trennZeichen);
		}

		StringBuilder meldung = new StringBuilder();
		// %n writes the platform line separator, while the message lines are split on Log.NEWLINE.
		meldung.append(String.format("%s%s%n", abstand, trennLinie));
		meldung.append(String.format("%s%s%n", abstand, Log.ermittleStatusText(me._meldung.getSeverity())));
		meldung.append(String.format("%s%s%n", abstand, trennLinie));
		String[] arZeile = this.erstelleMeldungsText(me).split(Log.NEWLINE);
		for (String zeile : arZeile)
		{
			meldung.append(String.format("%s%s%n", abstand, zeile));
		}
		// Alle Kinder
		for (MeldungsElement kind : me._listeKinder)
		{
			meldung.append(this.erstelleMeldungsTextRekursiv(kind, i + 1));
		}
		return meldung.toString();
	}

	/**
	 * Fügt eine Fehlermeldung der Liste aller Fehlermeldung hinzu
	 * 
	 * @param meldung
	 *            neue Fehlermeldung
	 */
	public void hinzufuegenMeldung(IStatus meldung)
	{
		MeldungsElement me = new MeldungsElement(meldung);
		this._listeMeldungElementen.add(me);
		// The tree input is set again after every single message. hinzufuegenMeldungen refreshes
		// only once for the whole list.
		this.initBaum();
	}

	/**
	 * Fügt eine Liste von Fehlermeldungen der Liste aller Fehlermeldungen hinzu
	 * 
	 * @param listeMeldungen
	 *            neue Liste von Fehlermeldung
	 */
	public void hinzufuegenMeldungen(List<IStatus> listeMeldungen)
	{
		MeldungsElement me;

		// alle Fehlermeldungen, die in der Parameterliste sind, um die MeldungsElement erweitern und der Liste _listeMeldungElementen
		// hinzufügen
		for (IStatus meldung : listeMeldungen)
		{
			me = new MeldungsElement(meldung);
			this._listeMeldungElementen.add(me);
		}
		this.initBaum();
	}

	/**
	 * Aktualisiert den Objektbaum im TreeViewer der GUI
	 */
	private void initBaum()
	{
		// syncExec runs the update on the display thread and blocks the calling thread until it
		// has finished. This lets messages be added from other threads.
		this._gui.getDisplay().syncExec(new Runnable()
		{

			@Override
			public void run()
			{
				ProtokollGUIVerwaltung.this._gui.getTreeViewerMeldungen().setInput(ProtokollGUIVerwaltung.this._listeMeldungElementen);
			}
		});
	}

	/**
	 * Löscht alle Meldungen und aktualisiert den Objektbaum
	 */
	public void loescheAlleMeldungen()
	{
		this._listeMeldungElementen.clear();
		this.initBaum();
	}

	/**
	 * Wird ausgeführt, wenn im Objektbaum eine Auswahl gemacht wurde
	 */
	protected void selektionImBaumGeaendert()
	{
		String meldung;
		try
		{
			StructuredSelection ss = (StructuredSelection) this._gui.getTreeViewerMeldungen().getSelection();
			// An empty selection gives null here. erstelleMeldungsText then throws, and the catch
			// shows an empty text, as it does for any other failure.
			MeldungsElement me = (MeldungsElement) ss.getFirstElement();
			meldung = this.erstelleMeldungsText(me);
		}
		catch (Exception e)
		{
			meldung = "";
		}
		this._gui.getTxtMeldung().setText(meldung);
	}

	/**
	 * Speichert alle Meldungen in die angegebene Datei.
	 * 
	 * @param dateiName
	 *            Dateinamen, in derselbe alle Meldungen gespeichert werden sollen
	 * @return true, wenn Speichern erfolgreich, sonst false
	 */
	public boolean speichereAlleMeldungenInDieDatei(String dateiName)
	{
		FileWriter file = null;
		boolean erfolgreich = true;
		try
		{
			// An existing file is overwritten. FileWriter uses the platform's default character
			// encoding.
			file = new FileWriter(dateiName);
			file.write(this.ermittleTextAllerMeldungen());
			file.close();
		}
		catch (IOException e)
		{
			erfolgreich = false;
			// On failure the error is shown here and false is returned.
			// waehleDateiUndSpeichereAlleMeldungen then opens a second error dialog.
			new MultiMeldung("de.elbeto.buv.elbeto.lib", IStatus.ERROR, "Die Datei <" + dateiName + "> kann nicht erstellt/überschrieben werden!", e).zeige();
		}
		finally
		{
			if (file != null)
			{
				try
				{
					file.close();
				}
				catch (IOException e)
				{
					// bereits oben gemeldet
				}
			}
		}
		return erfolgreich;
	}

	/**
	 * Speichert alle Meldungen in die vom User angegebene Datei.
	 */
	public void waehleDateiUndSpeichereAlleMeldungen()
	{
		FileDialog dialog = new FileDialog(this._gui.getShell(), SWT.SAVE);
		String[] extensions;
		String datei;
		dialog.setFileName("Protokoll.txt");
		extensions = new String[] { "*.txt" };
		dialog.setFilterExtensions(extensions);
		dialog.setText("Protokolldatei zum Speichern wählen");
		// A cancelled dialog returns null, so nothing is saved and no message appears.
		if (((datei = dialog.open()) != null) && !this.speichereAlleMeldungenInDieDatei(datei))
		{
			// bei irgendwelchen Speicherfehler wird ein MessageBox erscheinen,
			// der dann über
			// kommenden Fehler
			MessageDialog.openError(this._gui.getShell(), "Fehler", "Es ist ein Fehler beim Speichern der Meldungen in die Datei aufgetreten (s. Meldung unten) !");
		}
	}
}
