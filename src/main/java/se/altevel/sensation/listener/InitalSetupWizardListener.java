/*
 * One-method callback interface whose method takes no arguments and returns nothing.
 */
package se.altevel.sensation.listener;

public interface InitalSetupWizardListener {
    void onNextStep();
}
