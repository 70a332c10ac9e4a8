/*
 * Holds a key code, the function code bound to it and its label, all fixed at construction. Only
 * the slot can change, through setSlot; it reads -1 until one is assigned.
 */
package com.elremex.android.calculator;

public class KeyFunction
    {
        private int slot;
        private int keyCode;
        private int function;
        private String label;

        public KeyFunction(int keyCode, int function, String label)
        {
            this.keyCode = keyCode;
            this.function = function;
            this.label = label;
            slot = -1;
        }

        public final int getKeyCode()
        {
            return keyCode;
        }

        public final void setSlot(int slot)
        {
            this.slot = slot;
        }

        public final int getFunction()
        {
            return function;
        }

        public final String getLabel()
        {
            return label;
        }

        public final int getSlot()
        {
            return slot;
        }

    }
