/*
 * Callback contract that receives one text string through onText.
 */
package account.client;

public abstract interface TextCallback
{
  public abstract void onText(String text);
}
