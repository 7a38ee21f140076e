package de.elbeto.buv.elbeto.lib.debug;

import de.elbeto.buv.elbeto.lib.Activator;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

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

/**
 * Klasse steuert die Meldungen einer {@link ProtokollGUI}.
 *
 */
public class ProtokollGUIVerwaltung
{
    /**
     * These are the top-level elements only. This same list object is handed to the tree viewer as
     * its input, and getElements expects a List.
     */
    private final List<MeldungsElement> _listeMeldungElementen = new ArrayList<MeldungsElement>();
    
    private final ProtokollGUI _gui;
    
    /**
     * {@link ProtokollGUIVerwaltung} steuert alsa die Meldungsbäume
     * einer {@link ProtokollGUI}.
     * 
     * @param gui die {@link ProtokollGUI}
     */
    protected ProtokollGUIVerwaltung( final ProtokollGUI gui )
    {
    	_gui = gui;
    }
    
    /**
     * Button Löschen wird ausgeführt.
     */
    protected void btnLoeschenSelektiert( )
	{
    	// The question is only asked when there is something to delete, because && stops
    	// evaluating at an empty list.
    	if (_listeMeldungElementen.size() > 0 &&
			MessageDialog.openQuestion( _gui.getShell(), "Frage", String.format("%s%n%n%s",
					"Möchten Sie alle Meldungen aus dem Protokoll löschen?",
					"ACHTUNG: der Prozess kann nicht rückgängig gemacht werden!")))
            loescheAlleMeldungen();
	}
    
    /**
     * Button Speichern selektiert.
     */
    protected void btnSpeichernSelektiert( )
	{
        waehleDateiUndSpeichereAlleMeldungen();
	}
    
    /**
     * Das Meldungselement mit dem Index index ermitteln und zu einem {@link IStatus}
     * Objekt transformieren.
     *
     * @param index der Index der Meldung im Baum
     * @return das Meldungselement mit dem der Index als IStatus
     */
    public IStatus ermittleMeldungsElementAlsIStatus( final int index )
    {
        IStatus meldung = null;
        // An index out of range returns null instead of throwing.
        if (index >= 0 && index < _listeMeldungElementen.size())
        {
            MeldungsElement me = _listeMeldungElementen.get(index);
            meldung = erstelleIStatusRekursiv(me);
        }
        return meldung;
    }
    
    /**
     * Ermittelt den vollen Text aller Meldungen(ursache, Exception, stackTrace etc.)
     * des Elements.
     *
     * @return der Text aller Meldungen
     */
    public String ermittleTextAllerMeldungen( )
    {
        StringBuilder alleMeldungen = new StringBuilder();
        for (MeldungsElement me : _listeMeldungElementen)
            alleMeldungen.append(erstelleMeldungsTextRekursiv(me, 0));
        return alleMeldungen.toString();
    }
    
    /**
     * Erstellt aus einem {@link MeldungsElement} einen {@link IStatus}.
     *
     * @param me ein Meldungselement
     * @return der Meldungstext als IStatus
     */
    private IStatus erstelleIStatusRekursiv( final MeldungsElement me )
    {
        IStatus meldung;
        // An element with children is rebuilt as a MultiStatus, whose severity then comes from the
        // children and not from the original status. A leaf keeps its own severity.
        if (me._listeKinder.size() > 0)
            meldung = Log.erzeugeMultiMeldung(me._meldung.getPlugin(), me._meldung.getMessage(), 
            		me._meldung.getException());
        else
            meldung = Log.erzeugeMeldung(me._meldung.getSeverity(), me._meldung.getPlugin(), 
            		me._meldung.getMessage(), me._meldung.getException());
            
        // The loop only runs when there are children, and that is exactly the case where meldung
        // is a MultiStatus, so the cast below holds.
        for (MeldungsElement kind : me._listeKinder)
        {
            IStatus meldungKind = erstelleIStatusRekursiv(kind);
            ((MultiStatus)meldung).add(meldungKind);
        }        
        return meldung;
    }

    /**
     * Erstellt aus einem <code>MeldungsElement</code> einen Meldungstext.
     *
     * @param me ein <code>MeldungsElement</code>
     * @return der Meldungstext
     */
    private String erstelleMeldungsText( final MeldungsElement me )
    {
        StringBuilder meldung = new StringBuilder();
        meldung.append(me._meldung.getMessage());

        // The exception text and its stack trace follow the message after a blank line, one frame
        // per line.
        Throwable e = me._meldung.getException();
        if (e != null)
        {
            meldung.append(Log.NEWLINE).append(Log.NEWLINE);
            meldung.append(e.toString()).append(Log.NEWLINE).append(Log.NEWLINE);
            for (StackTraceElement el : me._meldung.getException().getStackTrace())
             meldung.append(el.toString()).append(Log.NEWLINE);
        }
        // The trailing newline keeps consecutive messages apart in the full text.
        return meldung.append(Log.NEWLINE).toString();
    }
    
    /**
     * Erstellt aus einem <code>MeldungsElement</code> einen vollen Meldungstext, 
     * so wie er im Textfeld angezeigt wird.
     *
     * @param me ein <code>MeldungsElement</code>
     * @param i Einrückungstiefe
     * @return der Meldungstext
     */
    private String erstelleMeldungsTextRekursiv( final MeldungsElement me, int i )
    {
        // Each level is indented by 4 spaces and the separator shrinks by the same amount, so
        // every separator line is 120 characters wide. For example, at i = 2 this gives 8 spaces
        // plus 112 characters. A parent element gets "=" and a leaf gets "-".
        final String einAbstand = "    ";
        final int laenge = 120;
        String trennZeichen =
            me._listeKinder.size() > 0 ? "=" : "-";
        
        StringBuffer abstand = new StringBuffer();
        for (int j = 0; j < i; j++)
            abstand.append(einAbstand);

        StringBuffer trennLinie = new StringBuffer();
        for (int j = 0; j < laenge - i * einAbstand.length(); j++)
            trennLinie.append(trennZeichen);
        
        StringBuilder meldung = new StringBuilder();
        meldung.append(String.format("%s%s%n", abstand, trennLinie));
        meldung.append(String.format("%s%s%n", abstand, Log.ermittleStatusText(me._meldung.getSeverity())));
        meldung.append(String.format("%s%s%n", abstand, trennLinie));

        // Every line, including stack-trace lines, gets the indent. Trailing empty lines are
        // dropped by split.
        String[] arZeile = erstelleMeldungsText(me).split(Log.NEWLINE);
        for (String zeile : arZeile)
            meldung.append(String.format("%s%s%n", abstand, zeile));
        
        // Children follow their parent one level deeper, depth first.
        for (MeldungsElement kind : me._listeKinder)
            meldung.append(erstelleMeldungsTextRekursiv(kind, i+1));
        return meldung.toString();
    }

    /**
     * Eine Meldung hinzufügen.
     *
     * @param meldung eine {@link IStatus}
     */
    public void hinzufuegenMeldung( final IStatus meldung )
    {
        MeldungsElement me = new MeldungsElement(meldung);
        _gui.getDisplay().syncExec( () -> _listeMeldungElementen.add(me));
        // Every addition resets the whole tree input, so the view always shows the full list.
        initBaum();
    }
    
    /**
     * Liste mit Meldungen hinzufügen
     *
     * @param listeMeldungen {@link List} von {@link IStatus}
     */
    public void hinzufuegenMeldungen( final List<IStatus> listeMeldungen )
    {
    	for (IStatus meldung : listeMeldungen)
    	{
    		MeldungsElement me = new MeldungsElement(meldung);
    		_gui.getDisplay().syncExec( () -> _listeMeldungElementen.add(me));
    	}
        initBaum();
    }
    
    /**
     * Der Baum in der View wird initialisiert
     */
    private void initBaum()
    {
    	 // syncExec runs the update on the UI thread and blocks until it is done, so messages can
    	 // be added from other threads.
    	 _gui.getDisplay().syncExec( () -> _gui.getTreeViewerMeldungen().setInput(_listeMeldungElementen));
    }
    
    /**
     * Alle Meldungen aus dem Baum <code>Protokoll</code> löschen.
     */
    public void loescheAlleMeldungen()
    {
        _listeMeldungElementen.clear();
        initBaum();
    }
    
    /**
     * Die Änderung der Selektion im Baum <code>Protokoll</code> wird in die
     * entsprechende Methode umgeleitet.
     */
    protected void selektionImBaumGeaendert()
    {
        String meldung;
        try
        {
            // An empty selection or a non-MeldungsElement fails inside this block and leaves the
            // text field empty.
            StructuredSelection ss = (StructuredSelection)
					_gui.getTreeViewerMeldungen().getSelection();
            MeldungsElement me = (MeldungsElement)ss.getFirstElement();
            meldung = erstelleMeldungsText(me);
        }
        catch (Exception e) { meldung = ""; }
        
        _gui.getTxtMeldung().setText(meldung);
    }
    
    /**
     * Speichert alle Meldungen in die gewählte Protokolldatei.
     *
     * @param dateiName Dateiname mit vollem Pfad
     * @return Erfolg bei true
     */
    public boolean speichereAlleMeldungenInDieDatei( String dateiName )
    {
        boolean erfolgreich = true;
        try
        {
            // An existing file is overwritten, and the platform default charset is used.
            try (FileWriter file = new FileWriter(dateiName))
            {
                file.write(ermittleTextAllerMeldungen());
            }
        }
        catch (IOException e)
        {
            erfolgreich = false;
            // On failure the error is also reported as a MultiMeldung, and false lets the caller
            // show its dialog.
            new MultiMeldung("de.elbeto.buv.elbeto.lib", IStatus.ERROR, 
            		new StringBuilder("Die Datei <").append(dateiName)
                    .append("> kann nicht erstellt/überschrieben werden!").toString(), e).zeige();
        }
        return erfolgreich;
    }
    
    /**
     * Einen Dateinamen wählen und alle Meldungen in die Datei speichern.
     */
    public void waehleDateiUndSpeichereAlleMeldungen()
    {
        FileDialog dialog = new FileDialog (_gui.getShell(), SWT.SAVE);
        dialog.setFileName("Protokoll.txt");
        dialog.setFilterExtensions (new String [] {"*.txt"});
        dialog.setText("Protokolldatei zum Speichern wählen");
        String datei;
        // open() returns null when the dialog is cancelled, and then nothing is saved.
        if ((datei = dialog.open()) != null)
        {
            if(!speichereAlleMeldungenInDieDatei(datei))
                MessageDialog.openError( _gui.getShell(), "Fehler",
                        "Es ist ein Fehler beim Speichern der Meldungen in die Datei aufgetreten (s. Meldung unten) !");
        }
    }
    
    /**
     * Klasse füllt den Baum.
     */
    static class LogTreeContentProvider implements ITreeContentProvider
    {
        @Override
        public void dispose()
        {
        }

        @Override
        public Object[] getChildren( final Object parentElement )
        {
            if (parentElement instanceof MeldungsElement)
            {
                MeldungsElement me = (MeldungsElement) parentElement;
                // These are the already-built child elements, so the tree shows the same structure
                // as the text output.
                return me._listeKinder.toArray(new MeldungsElement[0]);
            }
            return new Object[0];
        }

        @Override
        public Object[] getElements( final Object inputElement )
        {
            return ((List<MeldungsElement>) inputElement).toArray(new MeldungsElement[0]);
        }

        @Override
        public Object getParent( final Object element )
        {
            if (element instanceof MeldungsElement)
            {
                MeldungsElement me = (MeldungsElement) element;
                return me._vorfahr;
            }
            return null;
        }

        @Override
        public boolean hasChildren( final Object element )
        {
            if (element instanceof MeldungsElement)
            {
                MeldungsElement me = (MeldungsElement) element;
                // This is decided from the wrapped IStatus children, not from _listeKinder.
                if (me._meldung.getChildren().length > 0)
                    return true;
                else
                    return false;
            }
            return false;
        }

        @Override
        public void inputChanged( final Viewer viewer, final Object oldInput, final Object newInput )
        {
        }
    }

    /**
     * Klasse erstellt Bilder und Texte für die Spalten der Meldungen.
     */
    static class LogTreeLabelProvider extends LabelProvider implements ITableLabelProvider
	{
		
		private static final Image infoImage  =    Activator.getDefault().getImage("icons/pde/info_st_obj.gif");
		private static final Image okImage    =      Activator.getDefault().getImage("icons/pde/ok_st_obj.gif");
		private static final Image errorImage =   Activator.getDefault().getImage("icons/pde/error_st_obj.gif");
		private static final Image warningImage = Activator.getDefault().getImage("icons/pde/warning_st_obj.gif");
        
		/**
         * Formatiert Zahl in Strings, damit keine Lücken auftreten.
         *
         * @param sDatum
         * @param formatLength gewünschte Länge des Ergebnisses
         * @return Zahl als String
         */
        private static String formatString( String sDatum, int formatLength ) 
        {
        	// This pads the string with leading zeros up to formatLength, so "7" with length 2
        	// gives "07". Longer input is returned unchanged.
        	int l = formatLength - sDatum.length();
        	StringBuilder nul = new StringBuilder();
        	for (int i=1; i<=l; i++) nul.append("0");
        	return nul+sDatum;
        }
        
		@Override
		public Image getColumnImage( Object element, int columnIndex )
		{
			// Only the first column shows an icon. ABBRUCH and any other severity get none.
			if(columnIndex != 0)
				return null;

			if (element instanceof MeldungsElement) 
			{
				MeldungsElement me = (MeldungsElement) element;
				switch(me._meldung.getSeverity())
				{
				case IStatus.OK:
					return okImage;
				case IStatus.INFO:
					return infoImage;
				case IStatus.WARNING:
					return warningImage;
				case IStatus.ERROR:
					return errorImage;
				}
			}
			else
			{
				return null;
			}
			return null;
		}
		
		@Override
		public String getColumnText( Object element, int columnIndex )
		{
			if (element instanceof MeldungsElement) 
			{
				MeldungsElement me = (MeldungsElement) element;
				switch(columnIndex)
				{
				case 0:
					// Only the first line of a multi-line message is shown, followed by "..." to
					// mark the rest.
					String text = me._meldung.getMessage();
					String[] arTest = text.split(Log.NEWLINE);
					if (arTest.length > 1) text = arTest[0]+"...";
					return text;
				case 1:
					return me._meldung.getPlugin();
				case 2:
			        // A timestamp of 0, which is the case for every child element, leaves the time
			        // column empty.
			        if (me._meldungsZeit != 0)
			            return getDatumZeitAlsString(me._meldungsZeit);
				}
			}
			return null;
		}

		/**
		 * Datum und Uhrzeit als String.
		 *
		 * @param datumLong
		 * @return String
		 */
		private static String getDatumZeitAlsString( long datumLong ) 
		{
	    	// The default time zone is used, so the time shown is local time.
	    	Calendar calender = new GregorianCalendar();
	        calender.setTimeInMillis(datumLong);
	        String 
	    	yyyy = ""+calender.get(Calendar.YEAR),
	    	mm   = ""+(calender.get(Calendar.MONTH)+1),
	    	dd   = ""+calender.get(Calendar.DATE),
	    	hh   = ""+calender.get(Calendar.HOUR_OF_DAY),
	    	mi   = ""+calender.get(Calendar.MINUTE),
	    	ss   = ""+calender.get(Calendar.SECOND);

	        // auf 4 Stellen bzw. 2 Stellen bringen damit keine Lücken auftreten
	    	yyyy = formatString(yyyy, 4);
	    	// Calendar.MONTH counts from 0, so mm was already incremented above. The result has
	    	// the form dd.mm.yyyy, then two spaces, then hh:mi:ss.
	    	mm   = formatString(mm,   2);
	    	dd   = formatString(dd,   2);
	    	hh   = formatString(hh,   2);
	    	mi   = formatString(mi,   2);
	    	ss   = formatString(ss,   2);
	    	return dd+"."+mm+"."+yyyy+"  "+hh+":"+mi+":"+ss;
		}
	}
    
    /**
     * Klasse kapselt {@link IStatus} mit der Option eine Liste mit Unterstatus in einem Baum anzeigen zu können.
     *
     */
    public static class MeldungsElement
    {
        private List<MeldungsElement> _listeKinder = new ArrayList<MeldungsElement>();
        private IStatus _meldung;
        private long    _meldungsZeit;
        private MeldungsElement _vorfahr;
        
        /**
         * Erzeugt ein Element mit den Metadaten.
         *
         * @param meldung
         */
        public MeldungsElement( final IStatus meldung )
        {
            // A MultiMeldung carries its own timestamp, and any other status is stamped with the
            // moment it is wrapped.
            this(meldung, null);
            if (meldung instanceof MultiMeldung)
            {
            	MultiMeldung mm = (MultiMeldung) meldung;
                _meldungsZeit = mm.getMeldungsZeit();
                // A MultiMeldung is shown as its single child when it has exactly one child with
                // the same message, so the same text does not appear twice.
                if (mm.getChildren().length == 1 && mm.getMessage().equals(mm.getChildren()[0].getMessage()))
                {
                    // ein MultiStatus mit einem Kind anzeigen wie ein normaler Status
                    MeldungsElement me = new MeldungsElement(mm.getChildren()[0], null);
                    _meldung = me._meldung;
                    _listeKinder = me._listeKinder;
                    for (MeldungsElement kind : _listeKinder)
                        kind._vorfahr = this;
                }
            }
            else
                _meldungsZeit = System.currentTimeMillis();
        }
        
        /**
         * Erzeugt ein Element mit den Metadaten.
         *
         * @param meldung
         * @param vorfahr
         */
        private MeldungsElement( final IStatus meldung, final MeldungsElement vorfahr )
        {
            // This builds the whole subtree recursively, and each child keeps its parent. Children
            // built here keep _meldungsZeit = 0. A top-level element has vorfahr null.
            _meldung = meldung;
            _vorfahr = vorfahr;
            if (meldung instanceof MultiStatus)
            {
                MultiStatus ms = (MultiStatus) meldung;
                for (IStatus mel : ms.getChildren())
                {
                    MeldungsElement me = new MeldungsElement(mel, this);
                    _listeKinder.add(me);
                }
            }
        }
        
        /**
         * Ermittelt die Liste der Kindelemente.
         *
         * @return Liste der Kindelemente
         */
        public List<MeldungsElement> getListeKinder()
        {
            // This returns the live list, so changes made through it show up in the tree and the
            // text output.
            return _listeKinder;
        }
        
        /**
         * Liefert die Meldung.
         *
         * @return die Meldung
         */
        public IStatus getMeldung()
        {
            return _meldung;
        }
        
        /**
         * Liefert den Millisekunden-Zeitstempel
         * @return the _meldungsZeit
         */
        public long getMeldungsZeit()
		{
			return _meldungsZeit;
		}

		/**
         * Liefert den Vorfahr des Elements.
         *
         * @return Vorfahr-Element
         */
        public MeldungsElement getVorfahr()
        {
            return _vorfahr;
        }
    }
}
