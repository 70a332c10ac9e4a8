package com.elremex.android.calculator;

import com.elremex.android.utils.LocalPersistence;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, changing the fields changes the serialization identity, so
 * stored files may stop reading back.
 */
public class CalculatorActivity$CalcStatusToSave implements Serializable {
	/** persistent memory value as double */
	public double value;

	/** load display status from persistent space */
	public static CalculatorActivity$CalcStatusToSave load(CalculatorActivity owner) {
		CalculatorActivity$CalcStatusToSave result = (CalculatorActivity$CalcStatusToSave) LocalPersistence.readObjectFile(owner,
				"calc-display-status.ser");
		// When nothing is read back, memory starts at 0.
		if (result == null)
			result = new CalculatorActivity$CalcStatusToSave();
		return result;
	}

	/** store display settings into persistent space */
	public final void save(CalculatorActivity owner) {
		LocalPersistence.writeObjectFile(owner, this, "calc-display-status.ser");
	}
}
