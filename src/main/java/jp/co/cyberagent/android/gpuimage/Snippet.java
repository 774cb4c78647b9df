/*
 * Declares a class whose main method has an empty body and does nothing.
 */
package jp.co.cyberagent.android.gpuimage;

public class Snippet {
  public static void main(String[] args) {
  }
}
