/*
 * Turns a double into display text as a mantissa string plus a separate integer exponent, sized to
 * a digit precision of 8, 10 or 12. setPrecision fixes the scientific pattern and the largest
 * value shown in plain form, and the constructor calls it with 10 so setValue works right away.
 * setValue then picks plain or scientific formatting, and the getters read back the value,
 * mantissa text and exponent it stored.
 */
package com.elremex.android.calculator;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DisplayNumberHelper
{
    protected String decimalSeparator;
    protected String groupingSeparator;
    protected int exponent;
    protected double value;
    /** precisione in cifre. */
    protected int precision;
    protected double maxValue; 
    protected String scientificPattern;   
    protected String formattedNumber;
    protected String exponentText;
    protected DecimalFormat exponentFormat;  
    DecimalFormatSymbols symbols;

    
    public DisplayNumberHelper()
    {
    	exponentFormat = new DecimalFormat("000");
    	decimalSeparator = ".";
    	groupingSeparator = ",";   	
    	
    	// se Locale.ENGLISH non e' utilizzabile si ricade sul locale di default
    	try
    	{
    		symbols = new DecimalFormatSymbols(Locale.ENGLISH);
    	}
    	catch(Exception e)
    	{
    		symbols = new DecimalFormatSymbols(Locale.getDefault());
    	}    	
    	
    	symbols.setDecimalSeparator(decimalSeparator.charAt(0));
    	symbols.setGroupingSeparator(groupingSeparator.charAt(0));    	    	    
    	setPrecision(10);
    }
    
    public final double getValue()
    {
    	return value;
    }
    
    public final void setValue(double d)
    {
    	value = d;
    	exponent = 0;
    	
    	try
    	{
	    	// The negated test also sends zero, NaN and infinities to the scientific branch, since
	    	// NaN comparisons are false; NaN or infinity text has no "E", so split[1] throws and
	    	// the catch shows Error.
	    	if(!(Math.abs(d) <= maxValue && Math.abs(d) >= Math.pow(10.0, -5.0)))
	    	{
	    		DecimalFormat f = new DecimalFormat(scientificPattern, symbols);
	    		String s = f.format(d);
	    		// With precision 10, 1.5e12 formats as "1.5E012", giving mantissa "1.5" and
	    		// exponent 12.
	    		String split[] = s.split("E");
	    		exponent = Integer.parseInt(split[1]);
		    	formattedNumber = split[0];
	    	}
	    	else
	    	{
	    		String pattern = "############################";
	    		DecimalFormat f = new DecimalFormat(pattern, symbols);
	    		formattedNumber = f.format(d);
	    		// se il numero ha meno cifre della precisione, si mostrano anche i decimali
	    		int l = formattedNumber.length();
	    		if(formattedNumber.charAt(0) == '-')
	    			l--;
	    		// Example with precision 10 and 123.456: the integer pattern gives "123", l is 3,
	    		// so the pattern gets 7 decimal places and yields "123.456".
	    		if(l < (precision))
	    		{	    			
	    			// aggiungi le cifre decimali fino alla precisione
	    			pattern = "#";
	    			pattern += ("." + "############################".substring(0, (precision)-l));
	    			f = new DecimalFormat(pattern, symbols);
		    		formattedNumber = f.format(d);
	    		}	    	
	    	}	    	 
	    	formattedNumber =  formattedNumber.replace('.', this.decimalSeparator.charAt(0));
    	}
    	catch(Exception e)
    	{
    		formattedNumber = "Error";
    		value = Double.NaN;
    		exponent = 0;
    	}
    	
    	exponentText = exponentFormat.format(exponent);
    }
    
    /**
     * Imposta la precisione per i numeri.
     * 
     * @param precision del display.
     */
    public final void setPrecision(int precision)
    {
    	switch(precision)
    	{
    		case 8:
    			this.scientificPattern = "#.#######E000";
    			break;
    		case 10:
    			this.scientificPattern = "#.#########E000";
    			break;
    		case 12:
    			this.scientificPattern = "#.###########E000";
    			break;
    		default:
    			// Any other precision leaves the previous pattern, precision and maxValue
    			// unchanged.
    			return;
    	}
    	
    	this.precision = precision;
    	// valore massimo mostrato in forma decimale
    	maxValue = (Math.pow(10.0, this.precision)-1); 
    }
    
    
    public final void setDecimalSeparator(String separator)
    {
    	decimalSeparator = separator;    
    }
    
    /**
     * Restituisce l'esponente del valore.
     * @return esponente ancora da applicare sul valore numerico.
     */
    public final int getExponent()
    {
    	return exponent;
    }
    
    
    public final void setGroupingSeparator(String separator)
    {
    	groupingSeparator = separator;    
    }
    
    public final String getFormattedNumber()
    {
    	return formattedNumber;    
    }
    
    public final int getPrecision()
    {
    	return precision;
    }
    
    public final DecimalFormatSymbols getSymbols()
    {
    	return symbols;
    }
    
    public final String getDecimalSeparator()
    {
    	return decimalSeparator;
    }
    
    public final String getGroupingSeparator()
    {
    	return groupingSeparator;
    }
}
