package com.elremex.android.calculator;

import java.util.Stack;

/**
 * Classe che gestisce i parametri di stato di una calcolatrice scientifica.
 */
public class CalculatorStatus
{
	/**
	 * A pending binary step: the left operand and an operation code, where -1 means no operation.
	 */
	protected class StackedOperation
	{
		/** valore alla prima operazione. */
		double value; 
		/** operazione pendente. */
		int operation;   
		
		StackedOperation()
		{
			value = 0.0;
			operation = -1;
		}
		
		StackedOperation(StackedOperation op)
		{
			value = op.value;
			operation = op.operation;
		}
	}	
	
	/** valori di stato attuali. */
	StackedOperation current; 
	/** stack delle operazioni. */
	protected Stack stack; 
	/** se true la calcolatrice ha memorizzato una prima operazione. */
	boolean initialized; 
	
	
	public CalculatorStatus()
	{
		current = new StackedOperation();
		stack = new Stack();		
		this.reset();
	}
	
	public CalculatorStatus(CalculatorStatus status)
	{
		current = new StackedOperation(status.current);
		initialized = status.initialized;
		// Stack.clone copies only the list, so each stacked entry is then copied as current is, and
		// changes to the copy leave the source alone.
		stack = (Stack) status.stack.clone();
		for (int i = 0; i < stack.size(); i++)
			stack.set(i, new StackedOperation((StackedOperation) stack.get(i)));
	}	
	
	
	/** I valori nello stack diventano attuali. */
	public final void popOperation()
	{
	    try
	    {
	    	// An empty stack throws, and current is then reset in place to 0 with no operation.
	    	current = (StackedOperation) stack.pop();	    	
	    }
	    catch(Exception e)
	    {
	    	// no operation was specified
	    	current.value = 0;
	    	current.operation = -1;
	    }
	}
	
	/**
	 * Imposta un nuovo valore per l'operazione
	 * @param value nuovo valore.
	 */
	public final void setValue(double value)
	{
		current.value = value;
	}	
	
	/**
	 * Imposta l'operazione corrente.
	 * 
	 * @param operation operazione da eseguire.
	 */
	public final void setOperation(int operation)
	{		
		current.operation = operation;
	}

	

	/** se c'e gia' un'operazione pendente, la impila nello stack. */
	public final void pushOperation(int operation, double value)
	{
		// Pushes a copy, and only when an operation is pending, so later changes to current do not
		// alter the stacked entry.
		if(current.operation >= 0)
			stack.push(new StackedOperation(current));		
		current.value = value;
		current.operation = operation;
	}
	
	
	
	final void reset()
	{
		stack.clear();
		current.value = 0;
		current.operation = -1;
		initialized = false;
	}
	
	
	
	public final double getValue()
	{
		return current.value;
	}
	
	
	public final int getOperation()
	{
		return current.operation;
	}
}
