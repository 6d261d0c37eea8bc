/*
 * A React Native screen that takes all its behaviour from ReactActivity.
 */
package com.daldetor.caibao;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {
}
