/*
 * The evaluation screen's three actions; buildOptions lays them out by ordinal.
 */
package com.jalrelix.onee.chooseimage;

enum EvaluationOption {
BUY, LIKE, DISLIKE
}
