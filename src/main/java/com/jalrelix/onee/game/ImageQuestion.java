/*
 * Image-to-word quiz on top of WordSetBase: the prompt is the image of the word at the current
 * shuffled position, and the four options are the words of the chosen subgroup positions.
 */
package com.jalrelix.onee.game;

public class ImageQuestion extends WordSetBase {
    public void next() {
        advance();
    }

    public String currentImage() {
        return lessonBundle.getImagePath((Integer) groupIndices.get(position - 1));
    }

    public String[] getOptions() {
        return options;
    }

    @Override
    protected void fillOptions() {
        for (int i = 0; i < 4; i++) {
            // Each subgroup entry is a 1-based position into groupIndices and is mapped to a word
            // number here.
            options[i] = lessonBundle.getWord((Integer) groupIndices.get((Integer) subgroupIndices.get(i) - 1));
        }
    }

}
