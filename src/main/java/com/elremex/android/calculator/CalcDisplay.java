package com.elremex.android.calculator;

import android.app.Activity;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * Classe che gestisce il display della calcolatrice.
 */

public class CalcDisplay
{	
	/**
	 * Pads the exponent to three digits, e.g. 5 becomes "005" and -12 becomes "-012". Exponent
	 * entry relies on this fixed width.
	 */
	private static final DecimalFormat digitFormat = new DecimalFormat("000");
	
	private Activity activity;
	/** valore attuale. */
	private double value; 
	/** rappresentazione del valore della mantissa. */
	private String numberText = new String(); 
	/** esponente del numero. */
	private int exponent; 
	/** mantissa gia' completa con l'esponente oppure in inserimento?. */
	private boolean inputActive;
	/** flag di shift. */
	private boolean shiftOn; 
	/** flag di inserimento esponente. */
	private boolean inExponent; 
	/** flag di stato memoria calcolatrice. */
	private boolean memoryOn;
	/** livelli di parentesi aperte. */
	private int parenDepth; 
	/** testo relativo all'ultima operazione eseguita. */
	private String operationText; 
	/** gruppi di migliaia abilitati ? */
	private boolean groupingEnabled;
	/** formattatore dei numeri. */
	private DisplayNumberHelper numberHelper; 
	/** la modalita scientifica e' abilitata ? */
	private boolean scientificMode; 
	
	
	/** parametri di stato del display da salvare durante pause, restart, etc. */
	public static class DisplayStatus implements Serializable
	{
		/**
		 * Metodi di misura degli angoli per le funzioni trigonometriche
		 * (0 = DEG, 1 = RAD, 2 = GRAD).
		 */
		public int angleMode; 
		public boolean hyperbolic;	
		
		/**
		 * Starts in degrees with hyperbolic functions off.
		 */
		DisplayStatus()
		{
			// gradi
			angleMode = 0;
		}		
	}
	
	/**
	 * Angle mode and the hyperbolic flag are kept in a Serializable object of their own, apart
	 * from the other display fields.
	 */
	private DisplayStatus status;
	
	/** display del valore attuale della calcolatrice + incolonnato. */	
	private TextView displayText; 
	/** display dell'esponente incolonnato e piu piccolo. */
	private TextView expView; 
	/** display di stato dello shift. */
	private TextView shiftView;
	/** display di stato della modalita DEG/RAD/GRAD. */
	private TextView radGradView; 
	/** display di stato delle funzioni iperboliche. */
	private TextView hyperbolicView;
	/** display di stato della memoria. */
	private TextView memView;
	/** display del livello delle parentesi. */
	private TextView parenthesisView; 
	/** display dell'ultima operazione eseguita. */
	private TextView operationView; 
	
	
	/**
	 * Inizializza il modulo di gestione del display.
	 * 
	 * @param activity Attivita' che contiene i view del display.
	 * @param scientificMode true se e' in atto la modalita' scientifica.
	 * @param precision precisione dei numeri.
	 */
	public CalcDisplay(Activity activity, boolean scientificMode, int precision)
	{
		this.activity = activity;
		numberHelper = new DisplayNumberHelper();	
		this.scientificMode = scientificMode;			
		operationText = "";
		this.groupingEnabled = false;		
		status = new DisplayStatus();
		numberHelper.setPrecision(precision);
	}
	
	
	/**
     * Aggiorna il valore corrente del display.
     * 
     * @param d nuovo valore di display da scrivere e visualizzare.
     */
    private void updateNumber(double d)
    {
    	// The helper may reformat the value or replace it with NaN on error, so value, exponent
    	// and text are all read back from it rather than taken from d.
    	numberHelper.setValue(d);
    	value = numberHelper.getValue();
    	exponent = numberHelper.getExponent();
    	numberText = numberHelper.getFormattedNumber();   
    }	
    
    
    /**
     * Abilita / disabilita le funzioni iperboliche.
     * @param hyp funzioni iperboliche abilitate ? 
     */
	private void setHyperbolic(boolean hyp)
	{
		hyperbolicView.setText(hyp ? "HYP" : "   ");
		status.hyperbolic = hyp;		
	}
	
	
	/**
     * Aggiorna il testo del display con il valore attuale + esponente
     */
    private void refreshDisplay()
    {   
    	// The views are only found in layoutViews; before that there is nothing to draw.
    	if (displayText == null)
    		return;
    	
    	// aggiungi i separatori dei gruppi di migliaia
    	String text;
    	// Grouping applies only to plain decimal text. Numbers shown with an exponent, or as an
    	// error, keep their text as it is.
    	if(groupingEnabled && exponent == 0 && !Double.isNaN(value))
    	{
	    	String t = numberText;
	    	StringBuffer tNew = new StringBuffer();
	    	int i;    	
	    	int j = 0;
	    	// The text is built backwards. The fractional digits and the separator are copied
	    	// unchanged, then a grouping separator follows every third integer digit, except
	    	// before the first digit or a leading minus. With ',' grouping, "-1234567.5" becomes
	    	// "-1,234,567.5".
	    	int decimal = t.indexOf(numberHelper.getDecimalSeparator());
	    	i = t.length()-1;
	    	if(decimal >= 0)
	    	{	    		
	    		// salta tutta la parte decimale
	    		for(; i >= decimal; i--)    			
	    			tNew.append(t.charAt(i));	    		
	    	}
	    	for(; i >= 0; i--)
	    	{
	    		tNew.append(t.charAt(i));
	    		if(++j == 3 && i > 0 && t.charAt(i-1) != '-')
	    		{
	    			tNew.append(numberHelper.getGroupingSeparator()); 
	    			j = 0;
	    		}    		
	    	}
	    	text = tNew.reverse().toString();
    	}
    	else
    		text = numberText;
    	
    	String decimal = numberHelper.getDecimalSeparator();    	
    	// se non e' in corso un inserimento e manca il separatore decimale, lo si aggiunge in coda
    	if(!inputActive && numberText.indexOf(decimal) < 0) 
			text += decimal;
		displayText.setText(text);
		
		// mostra l'esponente un valore del numero (se non c'e', mostra spazi, non lasciare
		// il testo dell'esponente precedente).			
		if(exponent != 0 || inExponent)
			expView.setText(digitFormat.format(exponent));
		else
			expView.setText("    ");
	
		refreshAngleMode();
    }
    
    
    /**
     * Calcola il valore attuale sulla base della mantissa gia' scritta e del'esponente.
     * Il valore calcolato se possibile viene restituito.
     * 
     * @return valore calcolato
     */
    private double parseValue()
    {
    	// Stays NaN when the text does not parse, e.g. "Error", so callers get NaN instead of an
    	// exception.
    	double v = Double.NaN;
    	// Only the first character of the separator is mapped back to '.', as Double.parseDouble
    	// requires. For example, "1,5" with exponent 3 gives 1500.0.
    	String s = numberText.replace(numberHelper.getDecimalSeparator().charAt(0), '.');
    	
    	try
    	{
    		v = Double.parseDouble(s);
    		v *= Math.pow(10.0, exponent);    		
    	}
    	catch(Exception e)
    	{
    		Log.e("CalculatorActivity", "getNumberFromString: unable to parse: " + s);
    	}
    	
    	return v;
    }
	
	
    /**
     * Aggiorna la modalita' DEG / GRAD / RAD nel display.
     */
	private void refreshAngleMode()
	{
		// Any mode other than 1 or 2 shows DEG.
		switch(status.angleMode)
		{
			case 1:
				radGradView.setText("RAD");
				break;
			case 2:
				radGradView.setText("GRAD");
				break;
			default:
				radGradView.setText("DEG");
				break;
		}
	}

	
	/**
     * Imposta un nuovo valore di display.
     * 
     * @param value nuovo valore del display.
     * @return 0 se la selezione non ha causato errori.
     */
	public final int setValue(double value)
	{
		// Ends the entry, so the next digit starts a new number instead of extending this one.
		// Always returns 0.
		inputActive = false;
		inExponent = false;		
		updateNumber(value);
		refreshDisplay();		
		return 0;
	}
	
	
	/**
     * Aggiunge una cifra al display
     * 
     * @param number cifra da aggiungere
     * @return 0 se l'operazione e' andata a buon fine.
     */
	public final int appendDigit(String number)
	{
	    // A digit typed after a result, or after getValue, starts from zero.
	    if(!inputActive)	      	    	
	    	setValue(0);

	    String decimal = this.numberHelper.getDecimalSeparator();	    
	    // il tasto "." corrisponde al separatore decimale attuale
	    if(number.equals("."))
	    	number = decimal;
	    
	    inputActive = true;
	    
	    // scrittura dell'esponente.
	    if(inExponent)
	    {	    	
	    	// l'esponente non ammette il separatore decimale
	    	if(number.equals(decimal))
	    		return 1;
	    	// si parte dall'ultima cifra dell'esponente
	    	String s = digitFormat.format(exponent);
	    	// Works as a three-digit shift register in which the oldest digit drops out and the sign
	    	// stays. With exponent 12 and digit 5, "012" becomes "125", and "-012" becomes "-125".
	    	s = (exponent < 0 ? "-" : "") + s.substring(s.length() - 2) + number;	    	
	    	exponent = Integer.parseInt(s);	   	    
	    }
	    else
	    {
	    	// verifica di non aver gia' scritto il separatore decimale
			if(number.equals(decimal) && numberText.indexOf(decimal) >= 0)	
				return 1;
			
			// The separator does not count towards the precision limit. A rejected key returns 1
			// and leaves the text unchanged.
			String t = numberText.replace(decimal, "");
			// non si possono aggiungere altre cifre oltre la precisione del numero
			if(t.length() >= numberHelper.getPrecision())
				return 1;		
			
			numberText += number;
			
			// rimuovi tutti gli 0 iniziali, salvo in presenza del separatore decimale.
			String sign = "";
			// salva il segno del numero.
			if(numberText.charAt(0) == '-')	{
				sign = "-";
				numberText = numberText.substring(1);
			}
			// Leading zeros are removed until one character is left or the separator follows,
			// e.g. "07" becomes "7" while "0." keeps its zero. The text cannot be empty here, since
			// a character was just appended.
			while(numberText.length() > 1 && numberText.charAt(0) == '0' && !numberText.startsWith(decimal, 1))	{
				numberText =  numberText.substring(1);
			}
			numberText = sign + numberText;
	    }
	    
    	// The value is recomputed from text and exponent after every key, so getValue returns what
    	// is shown.
    	value = parseValue();
		refreshDisplay();
	    return 0;
	}
	
	
	/**
	 * Seleziona i view del display e ne dimensiona i font in base alla larghezza disponibile.
	 * 
	 * @param portrait true se il display e' in portrait e non in landscape
     * @param compact display con larghezza ridotta per fare spazio ai bottoni aggiuntivi ?
	 * @param metrics metriche dello schermo.
	 *  
	 * @return la larghezza a cui e' stato fatto il layout del display.
	 */
	public final int layoutViews(boolean portrait, boolean compact, DisplayMetrics metrics)
	{
		int width;
		float heightHint = 0;
		
		// cerca i view del display
		displayText = (TextView) this.activity.findViewById(R.id.displayText);
		expView = (TextView) this.activity.findViewById(R.id.displayExp);
		shiftView = (TextView) this.activity.findViewById(R.id.shiftView);
		radGradView = (TextView) this.activity.findViewById(R.id.radGradView);
		hyperbolicView = (TextView) this.activity.findViewById(R.id.hyperbolicView);
		memView = (TextView) this.activity.findViewById(R.id.memView);
		parenthesisView = (TextView) this.activity.findViewById(R.id.parenthesisTextView);
		operationView = (TextView) this.activity.findViewById(R.id.displayCurrentOperation);
		
		// Compact portrait uses six tenths of the width with integer division, e.g. 1080 pixels
		// gives 108 * 6 = 648.
		if(portrait)
		{
			if(compact)
				width = (metrics.widthPixels / 10) * 6;
			else
				width = metrics.widthPixels;
		}
		else
		{
			if(compact)
			{
				// Compact landscape fits the number to one 7.5th of the screen height instead of
				// to the width alone.
				heightHint = metrics.heightPixels / 7.5f; 
				width = metrics.widthPixels; 
			}
			else
				width = metrics.widthPixels; // calcolatrice scientifica
		}
		
		// stringa campione per dimensionare il font in base alla precisione
		String numberWidth = "-800,000,000.888";
		// The sample is the widest text expected at each precision, and any other precision uses
		// the longest one. The main number then gets 85% and the exponent 15% of the width, each
		// less a 5% margin. width * 85 / 100 is integer division, so 480 gives 408 * 0.95 = 387.6
		// pixels.
		if(numberHelper.getPrecision() == 10)
			numberWidth = "-8,000,000.888";
		else if(numberHelper.getPrecision() == 8)
			numberWidth = "-80,000.888";
			
		// area del display dedicata a main number.
    	float w = (width * 85 / 100) * 0.95f;
    	// area del display dedicata a exp.
    	float ew = (width * 15 / 100) * 0.95f;
    	// misura quanto spazio serve per num.
    	TextPaint p = displayText.getPaint();
    	// The scale is a ratio against the paint's current size, so calling this again gives the
    	// same final size.
    	Rect r = new Rect();
    	// scala del font per far rientrare la stringa campione nella larghezza
    	float scale = w / p.measureText(numberWidth);
    	
    	// The height fit is capped by the width fit. The negated test also falls back to the width
    	// fit when the bounds height is zero and the ratio is infinite or NaN.
    	if(heightHint > 0)
    	{
    		p.getTextBounds(numberWidth, 0, numberWidth.length(), r);
    		scale = heightHint / (r.bottom-r.top);
    		if(!(scale < w / p.measureText(numberWidth)))
	    	{		    
	    		// non superare la scala data dalla larghezza
	    		scale = w / p.measureText(numberWidth);	    		
	    	}
    	}	    	
    	
    	// stessa procedura x exp.
    	TextPaint p2 = expView.getPaint();
    	// "-000" is the widest exponent text digitFormat produces.
    	float escale = ew / p2.measureText("-000");
    	
	    // font for the numbers
		displayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, displayText.getTextSize() * scale);
		// font for the exponent
		expView.setTextSize(TypedValue.COMPLEX_UNIT_PX, expView.getTextSize() * escale);
		// font for shift status
		shiftView.setTextSize(TypedValue.COMPLEX_UNIT_PX, shiftView.getTextSize() * scale);
		// font for rad / deg / grad status
		radGradView.setTextSize(TypedValue.COMPLEX_UNIT_PX, radGradView.getTextSize() * scale);
		// font for hyperbolic functions status
		hyperbolicView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hyperbolicView.getTextSize() * scale);
		// font for memory status
		memView.setTextSize(TypedValue.COMPLEX_UNIT_PX, memView.getTextSize() * scale);
		// font for parenthesis status
		parenthesisView.setTextSize(TypedValue.COMPLEX_UNIT_PX, parenthesisView.getTextSize() * scale);
		// font for the operation info.
		operationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, operationView.getTextSize() * scale);
    	
		// in modalita' scientifica sono visibili gli indicatori di shift, rad / deg,
		// funzioni iperboliche e parentesi.
		if(scientificMode)
		{
			shiftView.setVisibility(View.VISIBLE);
	    	radGradView.setVisibility(View.VISIBLE);
	    	hyperbolicView.setVisibility(View.VISIBLE);
	    	parenthesisView.setVisibility(View.VISIBLE);
		}
		else
		{
			shiftView.setVisibility(View.INVISIBLE);
			radGradView.setVisibility(View.INVISIBLE);
			hyperbolicView.setVisibility(View.INVISIBLE);
			parenthesisView.setVisibility(View.INVISIBLE);
		}
		
		// aggiorna il display per quanto riguarda lo stato delle funzioni iperboliche  
		setHyperbolic(status.hyperbolic);			
		// The views were just looked up again, so every indicator is rewritten from the stored
		// fields instead of keeping the layout's initial text.
		setParenDepth(parenDepth);				
		setOperationText(operationText);			
		setShiftIndicator(shiftOn);		
		setMemoryIndicator(memoryOn);		
		refreshAngleMode();
		refreshDisplay();	   
		
		// The width returned is the one before the 85/15 split.
		return width;
	}
	

	/**
	 * Cancella il valore attuale.
	 */
	public final void clear()
	{
		setValue(0);
    	// annulla lo shift
		setShiftIndicator(false);
		// annulla l'inserimento di esponente
		inExponent = false;
		// This is set after setValue, which clears it, so the zero counts as an entry in progress.
		inputActive = true;
	}
	
	
	/**
	 * Imposta la precisione della calcolatrice.
	 * 
	 * @param precision numero di cifre del display.
	 */
	public final void setPrecision(int precision)
	{
		// The helper ignores precisions other than 8, 10 and 12. The current value is re-formatted
		// at whatever precision results.
		this.numberHelper.setPrecision(precision);		
		// adatta il numero alla nuova precisione
		updateNumber(value);
		refreshDisplay();
	}
	
	
	/**
     * Abilita/disabilita view dello shift.
     * @param shift true se shift e' attivato
     */
	public final void setShiftIndicator(boolean shift)
	{
		shiftView.setText(shift ? "SHIFT" : "     ");		
		shiftOn = shift;
	}	
	
	/**
	 * Resetta tutti i parametri del display.
	 */
	public final void reset()
	{
		clear();	
		setHyperbolic(false);		
		setParenDepth(0);
	}
	
	
	/**
     * Aggiorna indicatore parentesi aperte.
     * @param depth livelo totale di parentesizzazioni.
     */
	public final void setParenDepth(int depth)
	{
		parenDepth = depth;
		// A depth of zero or less shows blanks.
		if(depth > 0)
			parenthesisView.setText("("+depth+")");		
		else
			parenthesisView.setText("   ");
	}
	
	/**
     * Imposta il testo relativo all'operazione corrente.
     * @param text testo.
     */
	public final void setOperationText(String text)
	{		
		operationText = text;
		// The text is parsed as HTML, so any markup is rendered. The raw string is kept so
		// layoutViews can reapply it.
		operationView.setText(Html.fromHtml(text));
	}
	
	
	/**
     * Abilita/disabilita view di stato della memoria della calcolatrice.
     * @param on true se memoria attiva (no se spenta)
     */
	public final void setMemoryIndicator(boolean on)
	{
		memoryOn = on;
		memView.setText(memoryOn ? "M" : " ");		
	}
	
	
	/**
     * Rimuove l'ultima cifra inserita.
     */
    public final void removeLastDigit()
    {    	
		try
		{
			// Outside an entry, deleting clears the display to zero.
			if(!inputActive)
			{
				setValue(0);				
			}
			else
			{
				// si rimuove l'ultima cifra dell'esponente
				if(inExponent)			
				{
					String s = digitFormat.format(exponent);
			    	// Drops the last exponent digit, e.g. 125 gives "12" and -125 gives "-12".
			    	s = s.substring(0, s.length() - 1);	    	
			    	exponent = Integer.parseInt(s);										    						
				}
				else 
				{
					int l = numberText.length();
					if(l > 0)
					{
						// rimuovi l'ultimo carattere
						numberText = numberText.substring(0, l-1);
						// se la mantissa ora e' vuota, mostra 0
						if(numberText.length() == 0 ||
						  (numberText.length() == 1 && numberText.charAt(0) == '-')	) 
						{
							// Deleting the last digit, or leaving only a minus sign, returns the
							// display to zero.
							setValue(0);
							return;
						}
					}
				}			
		    	value = parseValue();
		    	refreshDisplay();
			}	    
		}
		catch(Exception e)
		{
			// Failures are logged and not passed on.
			Log.e("CalculatorActivity", "removeLastDigit: " + e);
		}		
    }
    
    
    /**
     * Imposta il separatore delle migliaia.
     * @param separator separatore; null disabilita i gruppi di migliaia.
     */
    public final void setGroupingSeparator(String separator)
    {
    	// null turns grouping off; any other string, even an empty one, turns it on.
    	if(separator == null)
    		this.groupingEnabled = false;
    	else
    		this.groupingEnabled = true;
    	this.numberHelper.setGroupingSeparator(separator);
    	this.refreshDisplay();
    }
    
    
    /**
     * Cancella il valore attuale, reimpostandolo a zero.
     */
    public final void resetEntry()
    {
    	setValue(0);  
    	// Unlike clear, this leaves the shift indicator as it is.
    	inputActive = true;
    	// Redrawn so the zero loses the trailing separator it showed while input was inactive.
    	refreshDisplay();
    }
    
    
    public final void setDecimalSeparator(String separator)
    {
    	// The current text is not rebuilt here; only later formatting and parsing use the new
    	// separator.
    	numberHelper.setDecimalSeparator(separator);    	
    	refreshDisplay();
    }
    
    
    /**
     * Restituisce il valore attuale del display.
     * 
     * @return valore del display attuale.
     */
	public final double getValue()
	{
		// Reading the value ends the entry, so the next digit starts a new number.
		inputActive = false;
		return value;
	}
    
	
	/**
     * Cambia il segno del numero o dell'esponente in inserimento.
     */
    public final void negate()
    {
    	// Marks input as active, so a negated result can be edited further instead of being
    	// replaced by the next digit.
    	inputActive = true;
    	if(inExponent)
    	{
    		exponent = -exponent;    		
    	}
    	else
    	{
    		if(numberText.charAt(0) == '-')	
    			numberText = numberText.substring(1);
    		else
	    		numberText = "-" + numberText;
    	}
    	value = parseValue();
    	refreshDisplay();
    }
    
    
    /**
     * @return il metodo attuale di misura degli angoli (0 = Deg, 1 = Rad, 2 = Grad).
     */
	public final int getAngleMode()
	{
		return status.angleMode;
	}
	
	public final void cycleAngleMode()
	{
		// Cycles 0, 1, 2, 0, i.e. DEG, RAD, GRAD.
		status.angleMode = (status.angleMode + 1) % 3;
		refreshAngleMode();
	}
		
	public final void toggleShift()
	{
		setShiftIndicator(!shiftOn);
	}
	
	/**
	 * @return true se e' attivo lo shift.
	 */
	public final boolean isShiftOn()
	{
		return shiftOn;
	}
	
	public final void toggleHyperbolic()
	{
		setHyperbolic(!status.hyperbolic);
	}
	
	/**
	 * @return true se le funzioni iperboliche sono abilitate.
	 */
	public final Boolean getHyperbolic()
	{
		return status.hyperbolic;
	}
	
	
	/**
	 * Abilita la modalita' di inserimento esponente.
	 */
	public final void enterExponent()
	{
		// non si inserisce l'esponente se il valore attuale non e' valido (NaN)
		if(!Double.isNaN(value))
		{
			// Only sets the mode. The exponent view then shows "000" even while the exponent is 0.
			inExponent = true;    
			refreshDisplay();
		}
	}
}
