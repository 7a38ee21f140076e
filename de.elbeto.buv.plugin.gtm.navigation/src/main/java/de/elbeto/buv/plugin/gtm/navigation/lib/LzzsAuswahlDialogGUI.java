/*
 * Modal JFace dialog for picking ZaehlStelle objects by moving them between a left list of
 * candidates and a right list of chosen entries. The constructor loads the stations for the
 * requested mode into _listeLzzsAlle and the candidate set, moving any preselected ones to the
 * chosen set; createDialogArea then builds the widgets and applies the preselected or stored LZZS
 * filter. The two sorted sets are the shared state: arrow buttons, double-clicks and the filter
 * combo change them, and zeigeGui redraws both lists and counters from them. Callers read the
 * chosen set through getSetLzzsAusgewaehlt after the dialog closes.
 */
package de.elbeto.buv.plugin.gtm.navigation.lib;

import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTM;
import de.elbeto.buv.gtm.datvew.lib.DatenVewLzzs;
import de.elbeto.buv.gtm.datvew.lzzs.ZaehlStelle;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.plugin.gtm.navigation.filterlzzs.AlleLzzsFilter;
import de.elbeto.buv.plugin.gtm.navigation.filterlzzs.LzzsFilter;
import de.elbeto.buv.projektlib.konstanten.KonstantenGUIResource;
import de.elbeto.buv.projektlib.speicher.GrundEinstellungen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LzzsAuswahlDialogGUI extends Dialog
{
	
	/**
	 * Chooses the source list in initGuiDaten: ALLE loads getListeZaehlStellen, AXL loads
	 * getListeZaehlStellenAxl.
	 */
	public enum LZZS_AUSWAHL
	{
		ALLE,
		AXL
	}
	
	/**
	 * Candidates shown on the left, sorted by COMPARATOR_SO_NAME; as with any TreeSet, add, remove
	 * and contains go through that comparator, so two stations it ranks equal are held only once.
	 */
	private final SortedSet<ZaehlStelle> _setLzzsZurAuswahl = new TreeSet<ZaehlStelle>( KonstantenGTM.COMPARATOR_SO_NAME );
	/**
	 * Chosen stations shown on the right, ordered and deduplicated by the same comparator; handed
	 * out as is by getSetLzzsAusgewaehlt.
	 */
	private final SortedSet<ZaehlStelle> _setLzzsAusgewaehlt = new TreeSet<ZaehlStelle>( KonstantenGTM.COMPARATOR_SO_NAME );
	/**
	 * Unfiltered stations for the mode, filled once in the constructor and used to rebuild the
	 * candidate set whenever the LZZS filter is applied.
	 */
	private final List<ZaehlStelle> _listeLzzsAlle = new ArrayList<ZaehlStelle>();
	private ListViewer _listViewerZurAuswahl;
	private ListViewer _listViewerAusgewaehlt;
	private Text _txtFilterLinks;
	private Combo _comboLzzsFilter;
	/**
	 * Filter resolved from the combo text; null means no filter, so no station is removed from
	 * either set.
	 */
	private LzzsFilter _lzzsFilter;
	/**
	 * Filter name given by the caller; when null, initComboLzzsFilter falls back to the value
	 * stored for the user.
	 */
	private final String _filterNameVorselektiert;
	private Label _lbAnzahlZuAuswahl;
	private Label _lbAnzahlAusgewaehlt;
	
	public LzzsAuswahlDialogGUI( Shell parent, LZZS_AUSWAHL modus, List<ZaehlStelle> listeLzzsVorselektiert, String filterNameVorselektiert )
	{
		super( parent );
		_filterNameVorselektiert = filterNameVorselektiert;
		// Runs before any widget exists, so it only fills the sets; the first redraw comes from
		// createDialogArea.
		initGuiDaten( modus, listeLzzsVorselektiert );
	}	

	/**
	 * Moves the stations selected in the right list back to the candidate set and redraws; an
	 * empty selection changes nothing and skips the redraw.
	 */
	private void btnPfeilLinksWidgetSelected() 
	{
		
		List<ZaehlStelle> listeSelektiert = new ArrayList<ZaehlStelle>();
		for ( Object sel : _listViewerAusgewaehlt.getStructuredSelection().toList() ) 
		{
			if ( sel instanceof ZaehlStelle )
			{
				listeSelektiert.add( (ZaehlStelle)sel );
			}
		}
		if ( listeSelektiert.isEmpty() == false ) 
		{
			_setLzzsAusgewaehlt.removeAll( listeSelektiert );
			_setLzzsZurAuswahl.addAll( listeSelektiert );
			zeigeGui();
		}	
			
	}

  /**
   * Mirror of btnPfeilLinksWidgetSelected: selected candidates move to the chosen set, and the
   * redraw reapplies the text filter to what remains on the left.
   */
  private void btnPfeilRechtsWidgetSelected() 
	{
		
		List<ZaehlStelle> listeSelektiert = new ArrayList<ZaehlStelle>();
		for ( Object sel : _listViewerZurAuswahl.getStructuredSelection().toList() ) 
		{
			if ( sel instanceof ZaehlStelle )
			{
				listeSelektiert.add( (ZaehlStelle)sel );
			}
		}
		if ( listeSelektiert.isEmpty() == false ) 
		{
			_setLzzsZurAuswahl.removeAll( listeSelektiert );
			_setLzzsAusgewaehlt.addAll( listeSelektiert );
			zeigeGui();
		}	
			
	}
	
  /**
   * Applies the LZZS filter named by the combo text. With filterSpeichern true, as on a user
   * selection, the name is stored for the user so the next dialog opens with it; the initial call
   * passes false. Chosen stations failing the filter are dropped with a warning, then candidates
   * are rebuilt as all stations minus chosen ones minus those failing the filter. Example: all
   * {A,B,C}, chosen {B}, filter passes A and B: chosen stays {B}, candidates become {A}.
   */
  private void comboLzzsFilterSelektiert( boolean filterSpeichern ) 
  {
    String filterName = _comboLzzsFilter.getText();
    if ( filterSpeichern )
    {
      GrundEinstellungen.speichereParameterFuerBenutzer( KonstantenGTM.LZZS_FILTER_LZZS_AUSWAHL_DIALOG, filterName, "Speichern des im GUI ausgewählten LZZS-Filters" );
    }
    // A null result is treated below as no filter: nothing is removed from either set.
    _lzzsFilter = AlleLzzsFilter.getInstanz().getFilterObjekt( filterName );
    Set<ZaehlStelle> setLzzsPassenNichtZumFilter = new HashSet<ZaehlStelle>();
    if ( _lzzsFilter != null )
    {
      // zuerst die ausgewählten Langzeitzählstellen prüfen, da diese nachher evtl. entfernt werden müssen
      for ( ZaehlStelle lzzs : _setLzzsAusgewaehlt )
      {
        if ( _lzzsFilter.passtLzzs( lzzs ) == false )
        {
          setLzzsPassenNichtZumFilter.add( lzzs );
        }
      }
      _setLzzsAusgewaehlt.removeAll( setLzzsPassenNichtZumFilter );
      if ( setLzzsPassenNichtZumFilter.isEmpty() == false )
      {
        StringBuilder meldung = new StringBuilder();
        meldung.append( String.format( "Folgende Langzeitzählstellen sind im LZZS-Filter nicht vorhanden und werden aus der Auswahl entfernt: %n" ) );
        for ( ZaehlStelle lzzs : setLzzsPassenNichtZumFilter )
        {
          // One line per dropped station, identified by getPidOrId.
          meldung.append( String.format( "%s%n", lzzs.getSystemObjekt().getPidOrId() ) );
        }
        Log.zeige( Log.erzeugeMeldung( Log.WARNUNG, "de.elbeto.buv.plugin.gtm.navigation", meldung.toString() ) );
      }
    }
    // bei einer Filteränderung muss nun die Anzeige der noch nicht ausgewählten Stellen überprüft werden
    
    _setLzzsZurAuswahl.clear();
    
    // alle noch nicht ausgewählten Langzeitzählstellen übernehmen
    _setLzzsZurAuswahl.addAll( _listeLzzsAlle );
    // The subtraction goes through the TreeSet comparator, so a station counts as chosen when it
    // compares equal to an entry of the chosen set.
    _setLzzsZurAuswahl.removeAll( _setLzzsAusgewaehlt );
    
    setLzzsPassenNichtZumFilter = new HashSet<ZaehlStelle>();
    if ( _lzzsFilter != null )
    {
      for ( ZaehlStelle lzzs : _setLzzsZurAuswahl )
      {
        if ( _lzzsFilter.passtLzzs( lzzs ) == false )
        {
          setLzzsPassenNichtZumFilter.add( lzzs );
        }
      }
    }
    _setLzzsZurAuswahl.removeAll( setLzzsPassenNichtZumFilter );

    // GUI aktualisieren
    zeigeGui();    
          
  }
	
  @Override
  protected void configureShell( Shell newShell )
  {
    super.configureShell( newShell );
    newShell.setText( "Auswahl der Langzeitzählstellen" );
  }
  
	/**
	 * Builds a three-column grid: row one holds the left heading, row two the filter combo, row
	 * three the name filter text and the right heading, row four the two lists with the arrow
	 * buttons between them, row five the two counters. Empty labels fill the unused cells, so
	 * adding or removing a widget shifts every later cell.
	 */
	@Override
	protected Control createDialogArea( Composite parent )
	{
		Composite compositeAll = (Composite) super.createDialogArea( parent );
		GridLayout compositeAllLayout = new GridLayout();
		compositeAllLayout.makeColumnsEqualWidth = true;
		compositeAll.setLayout( compositeAllLayout );
		compositeAll.layout();
		compositeAll.pack();
		GridData compAllgemeinLData = new GridData();
		compAllgemeinLData.grabExcessHorizontalSpace = true;
		compAllgemeinLData.grabExcessVerticalSpace = true;
		compAllgemeinLData.horizontalAlignment = GridData.FILL;
		compAllgemeinLData.verticalAlignment = GridData.FILL;
		Composite compAllgemein = new Composite( compositeAll, SWT.NONE );
		GridLayout compAllgemeinLayout = new GridLayout();
		compAllgemeinLayout.makeColumnsEqualWidth = true;
		compAllgemein.setLayout( compAllgemeinLayout );
		compAllgemein.setLayoutData( compAllgemeinLData );
		Composite compAuswahl = new Composite( compAllgemein, SWT.NONE );
		GridLayout compAuswahlLayout = new GridLayout();
		compAuswahlLayout.numColumns = 3;
		GridData compAuswahlLData = new GridData();
		compAuswahlLData.grabExcessHorizontalSpace = true;
		compAuswahlLData.horizontalAlignment = GridData.FILL;
		compAuswahlLData.grabExcessVerticalSpace = true;
		compAuswahlLData.verticalAlignment = GridData.FILL;
		compAuswahl.setLayoutData( compAuswahlLData );
		compAuswahl.setLayout( compAuswahlLayout );
		Label lbLangZeitZaehlStellenListe = new Label( compAuswahl, SWT.NONE );
		lbLangZeitZaehlStellenListe.setLayoutData( new GridData( SWT.LEFT, SWT.CENTER, true, false ) );
		lbLangZeitZaehlStellenListe.setText( "Langzeitzählstellen" );
		lbLangZeitZaehlStellenListe.setAlignment( SWT.CENTER );
		// leere Labels dienen als Platzhalter im Raster
		new Label( compAuswahl, SWT.NONE );
		GridData listViewerProjekteLData = new GridData( GridData.FILL, GridData.FILL, true, true );
		// Layout data for the left list, attached once its viewer is created below.
		listViewerProjekteLData.widthHint = 800;
		new Label( compAuswahl, SWT.NONE );

		Composite composite = new Composite( compAuswahl, SWT.NONE );
		composite.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, false, false, 1, 1 ) );
		composite.setLayout( new GridLayout( 2, false ) );
		
		Label lblLzzsfilter = new Label( composite, SWT.NONE );
		lblLzzsfilter.setLayoutData( new GridData( SWT.RIGHT, SWT.CENTER, false, false, 1, 1 ) );
		lblLzzsfilter.setText( "LZZS-Filter" );
		
		// Read-only, so its text is one of the filter names, or empty when none is selected.
		_comboLzzsFilter = new Combo( composite, SWT.READ_ONLY );
		_comboLzzsFilter.addSelectionListener( new SelectionAdapter()
		{
			public void widgetSelected( SelectionEvent e )
			{
				comboLzzsFilterSelektiert( true );
			}
		} );
		_comboLzzsFilter.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 1, 1 ) );
		
		new Label( compAuswahl, SWT.NONE );
		new Label( compAuswahl, SWT.NONE );
		_txtFilterLinks = new Text( compAuswahl, SWT.BORDER );
		// Every keystroke redraws, so the left list narrows as the user types; the chosen list is
		// not affected.
		_txtFilterLinks.addModifyListener( e -> zeigeGui() );
		_txtFilterLinks.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 1, 1 ) );
		new Label( compAuswahl, SWT.NONE );
		Label lbLangZeitZaehlStellenAuswahl = new Label( compAuswahl, SWT.NONE );
		lbLangZeitZaehlStellenAuswahl.setLayoutData( new GridData( SWT.LEFT, SWT.CENTER, true, false ) );
		lbLangZeitZaehlStellenAuswahl.setText( "Ausgewählte Langzeitzählstellen" );
		lbLangZeitZaehlStellenAuswahl.setAlignment( SWT.CENTER );

		_listViewerZurAuswahl = new ListViewer( compAuswahl, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI );
		org.eclipse.swt.widgets.List list = _listViewerZurAuswahl.getList();
		list.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, false, false, 1, 1 ) );
		// Double-click moves the selected candidates to the right, the same as the right-arrow
		// button.
		list.addMouseListener( new MouseAdapter() 
		{
			public void mouseDoubleClick( MouseEvent e ) 
			{
				btnPfeilRechtsWidgetSelected();
			}
		} );
		// The viewer's control is the list widget itself, so this replaces the layout data set
		// above and the list fills its cell with an 800-pixel width hint.
		_listViewerZurAuswahl.getControl().setLayoutData( listViewerProjekteLData );
		// ArrayContentProvider accepts arrays and collections, so zeigeGui can pass either the
		// sorted set or a filtered list as input.
		_listViewerZurAuswahl.setContentProvider( new ArrayContentProvider() );
		_listViewerZurAuswahl.setLabelProvider( new LzzsLabelProvider() );
		Composite compBtnPfeile = new Composite( compAuswahl, SWT.NONE );
		compBtnPfeile.setLayout( new GridLayout( 1, false ) );
		Button btnPfeilRechts = new Button( compBtnPfeile, SWT.PUSH | SWT.CENTER );
		btnPfeilRechts.setImage( KonstantenGUIResource.ICON_VEW_PFEIL_RECHTS );
		btnPfeilRechts.addSelectionListener( new SelectionAdapter() 
		{
			public void widgetSelected( SelectionEvent evt ) 
			{
				btnPfeilRechtsWidgetSelected();
			}
		} );
		Button btnPfeilLinks = new Button( compBtnPfeile, SWT.NONE );
		btnPfeilLinks.setImage( KonstantenGUIResource.ICON_VEW_PFEIL_LINKS );
		btnPfeilLinks.addSelectionListener( new SelectionAdapter() 
		{
			public void widgetSelected( SelectionEvent e ) 
			{
				btnPfeilLinksWidgetSelected();
			}
		} );
		GridData listViewerLangZeitZaehlStellenAuswahlLData = new GridData( GridData.FILL, GridData.FILL, true, true );
		listViewerLangZeitZaehlStellenAuswahlLData.widthHint = 800;
		_listViewerAusgewaehlt = new ListViewer( compAuswahl, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI );
		org.eclipse.swt.widgets.List listAusgewaehlt = _listViewerAusgewaehlt.getList();
		listAusgewaehlt.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, false, false, 1, 1 ) );

		_lbAnzahlZuAuswahl = new Label( compAuswahl, SWT.NONE );
		_lbAnzahlZuAuswahl.setLayoutData( new GridData( SWT.RIGHT, SWT.CENTER, false, false, 1, 1 ) );
		_lbAnzahlZuAuswahl.setText( "..." );
		new Label( compAuswahl, SWT.NONE );
		_lbAnzahlAusgewaehlt = new Label( compAuswahl, SWT.NONE );
		_lbAnzahlAusgewaehlt.setText( "..." );
		
		// Double-click moves the selected chosen stations back to the left, the same as the
		// left-arrow button.
		listAusgewaehlt.addMouseListener( new MouseAdapter() 
		{
			public void mouseDoubleClick( MouseEvent e ) 
			{
				btnPfeilLinksWidgetSelected();
			}
		} );
		_listViewerAusgewaehlt.getControl().setLayoutData( listViewerLangZeitZaehlStellenAuswahlLData );
		_listViewerAusgewaehlt.setContentProvider( new ArrayContentProvider() );
		_listViewerAusgewaehlt.setLabelProvider( new LzzsLabelProvider() );
		
    // Must come after all widgets exist: the combo is filled first, then the next call reads its
    // text, rebuilds the sets and redraws through zeigeGui, which touches the text field, both
    // viewers and both counters; false keeps the opening selection from being stored as the user's
    // setting.
    initComboLzzsFilter();
    comboLzzsFilterSelektiert( false );		
		
		return compositeAll;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean isResizable() {
		return true;
	}
  
  /**
   * {@inheritDoc}
   */
  protected Point getInitialSize()
  {
    // Starting size of 1000 by 800 pixels; the dialog stays resizable.
    return new Point( 1000, 800 );
  }
  
	/**
	 * Returns the live chosen set, not a copy; LzzsAuswahlFunktionen copies it after the dialog
	 * closed with OK.
	 */
	public SortedSet<ZaehlStelle> getSetLzzsAusgewaehlt() 
	{
		return _setLzzsAusgewaehlt;
	}

  /**
   * Fills the combo with all filter names and selects the preselected name, or the stored user
   * value when none was passed; an unknown name or no name selects index 0. Example: names {X, Y,
   * Z} and stored value "Y" select index 1; value "Q" selects index 0 while _lzzsFilter is looked
   * up for "Q", until comboLzzsFilterSelektiert replaces it from the combo text.
   */
  private void initComboLzzsFilter()
  {
    String[] arFilter = AlleLzzsFilter.getInstanz().getFilterNamenArray();      
    _comboLzzsFilter.setItems( arFilter );
    String filterName = _filterNameVorselektiert;
    if ( _filterNameVorselektiert == null )
    {
      filterName = GrundEinstellungen.ermittleParameterWertFuerBenutzer( KonstantenGTM.LZZS_FILTER_LZZS_AUSWAHL_DIALOG );
    }
    if ( filterName != null )
    {
      int index = 0;
      for ( int i = 0; i < arFilter.length; i++ )
      {
        if ( arFilter[i].equals( filterName ) )
        {
          index = i;
          break;
        }
      }
      _comboLzzsFilter.select( index );
      _lzzsFilter = AlleLzzsFilter.getInstanz().getFilterObjekt( filterName );
    }
    else
    {
      _comboLzzsFilter.select( 0 );
      _lzzsFilter = null;
    }    
  }
	
	/**
	 * Preselected stations go to the chosen set even when the mode's list does not contain them; a
	 * null or empty preselection leaves the chosen set empty and every loaded station on the left.
	 */
	private void initGuiDaten( LZZS_AUSWAHL modus, List<ZaehlStelle> listeLzzsVorselektiert ) 
	{
		// Liste mit allen Langzeitzählstellen aufbereiten
		// notwendig, wenn ein LZZS-Filter verwendet wird
		switch( modus )
		{
		case ALLE:
			_listeLzzsAlle.addAll( DatenVewLzzs.getInstanz().getListeZaehlStellen() );
			break;
		case AXL:	
			_listeLzzsAlle.addAll( DatenVewLzzs.getInstanz().getListeZaehlStellenAxl() );
			break;
		default:
			break;
		}
		
		_setLzzsZurAuswahl.addAll( _listeLzzsAlle );
		
		if ( listeLzzsVorselektiert != null && listeLzzsVorselektiert.isEmpty() == false )
		{
			_setLzzsAusgewaehlt.addAll( listeLzzsVorselektiert );
			_setLzzsZurAuswahl.removeAll( listeLzzsVorselektiert );
		}
	}
	
  /**
   * Redraws both lists and counters from the two sets, narrowing only the left list by the text
   * field; the left counter shows the size of what is actually listed.
   */
  private void zeigeGui() 
  {

		String filterText = _txtFilterLinks.getText();

		if ( filterText.isEmpty() == false )
		{
      try 
      {
	      // The text is embedded in a regular expression, so its characters keep their regex
	      // meaning and a case-insensitive match anywhere in the name suffices. Example: "ab"
	      // matches the name "XaBy", and "a.c" also matches "abc".
	      Pattern pattern = 
	        Pattern.compile( String.format( ".*%s.*", filterText ), Pattern.CASE_INSENSITIVE );			      
	      // Filters into a new list; the candidate set itself is untouched, so clearing the text
	      // shows every candidate again.
	      List<ZaehlStelle> listeGefiltert = _setLzzsZurAuswahl.stream().filter( zs -> pattern.matcher( zs.getSystemObjekt().getName() ).matches() ).collect( Collectors.toList() );
        _listViewerZurAuswahl.setInput( listeGefiltert );
        _lbAnzahlZuAuswahl.setText( String.valueOf( listeGefiltert.size() ) );
      }
      catch ( Exception e )
      {
        // Reached for instance when the text is not a valid pattern, such as "["; the left list
        // then falls back to all candidates below.
        Log.zeige( Log.WARNUNG, "de.elbeto.buv.plugin.gtm.navigation", String.format( "Fehler beim Filtern passiert (%s)", filterText ) );
        // wenn ein Fehler beim Filtern passiert, dann soll der String leer sein, damit die komplette Liste angezeigt wird
        filterText = "";
      }
		}
		if ( filterText.isEmpty() )
		{
      _listViewerZurAuswahl.setInput( _setLzzsZurAuswahl );
      _lbAnzahlZuAuswahl.setText( String.valueOf( _setLzzsZurAuswahl.size() ) );
		}
    _listViewerAusgewaehlt.setInput( _setLzzsAusgewaehlt );
    _lbAnzahlAusgewaehlt.setText( String.valueOf( _setLzzsAusgewaehlt.size() ) );
		// Lays the grid out again so the counter labels resize to their new text.
		_lbAnzahlZuAuswahl.getParent().layout();
	}

  /**
   * Shows each station as "name (pid or id)"; other elements fall back to the base LabelProvider
   * text.
   */
  private static class LzzsLabelProvider extends LabelProvider
  {

    @Override
    public String getText( Object element )
    {
      if ( element instanceof ZaehlStelle )
      {
        ZaehlStelle lzz = (ZaehlStelle) element;
        return String.format( "%s (%s)", lzz.getSystemObjekt().getName(), lzz.getSystemObjekt().getPidOrId() );
      }
      else
      {
        return super.getText( element );
      }
    }
    
  }  
	
}
