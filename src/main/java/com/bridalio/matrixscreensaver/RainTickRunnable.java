/*
 * Runs one step of the rain animation on uiHandler every refreshTime milliseconds. Each tick adds
 * to a fractional offset, advances every cell's fade, and spawns one drop in a top-row cell for
 * each whole unit of offset. Spawn columns are random, or mix in queued activeColumns while a text
 * overlay is pending. When displayTypes is not empty, and displayInterval has passed with the
 * cursor exhausted, it builds a new cursor that spells the battery percent or clock text and
 * queues that text's columns. Cursor, offset and the column queue live on MatrixRain and are
 * shared with it.
 */
package com.bridalio.matrixscreensaver;

class RainTickRunnable implements Runnable {
    final MatrixRain matrixView;
    RainTickRunnable(MatrixRain matrixView) { this.matrixView = matrixView; }

    public void run() {
        // This early return skips the postDelayed at the end, so the tick loop stops until it is
        // posted again.
        if (matrixView.cells.length <= 0 || matrixView.cells[0].length <= 0) return;

        // Offset grows by density/6 × densityRate. With density 12 and rate 1 it adds 2.0, so two
        // drops spawn. With density 3 it adds 0.5, so a drop spawns every other tick.
        matrixView.offset += (matrixView.density / 6f) * matrixView.densityRate;
        for (int i = 0; i < matrixView.cells.length; i++)
            for (int j = matrixView.cells[0].length - 1; j >= 0; j--)
                matrixView.cells[i][j].advanceFade(matrixView.cursor);

        while (matrixView.offset > 0) {
            int index;
            if (matrixView.activeColumns.size() <= 0)
                index = matrixView.randomInt(matrixView.cells.length);
            else {
                // While text columns are queued, two random spawns happen before each queued one,
                // because randomSpawnsLeft is reset to 2.
                if (matrixView.randomSpawnsLeft > 0) {
                    index = matrixView.randomInt(matrixView.cells.length);
                    matrixView.randomSpawnsLeft--;
                } else {
                    matrixView.randomSpawnsLeft = 2;
                    int currentIndex = matrixView.randomInt(matrixView.activeColumns.size());
                    index = matrixView.activeColumns.get(currentIndex);
                    matrixView.activeColumns.remove(currentIndex);
                    // A queued column beyond the grid width is replaced by a random column, and
                    // the whole text queue and the cursor are dropped.
                    if (index >= matrixView.cells.length) {
                        index = matrixView.randomInt(matrixView.cells.length);
                        matrixView.activeColumns.clear();
                        matrixView.cursor.reset();
                    }
                }
            }
            matrixView.cells[index][0].activateRandomly(matrixView.cursor);
            matrixView.offset--;
        }

        if (matrixView.displayTypes.size() > 0) {
            // displayCount adds up elapsed milliseconds one refreshTime at a time.
            matrixView.displayCount += MatrixRain.refreshTime;
            if (matrixView.displayCount > matrixView.displayInterval && matrixView.cursor.isExhausted()) {
                // Wraps the index so that the display types cycle in order.
                if (matrixView.displayTypeIndex >= matrixView.displayTypes.size()) matrixView.displayTypeIndex = 0;
                String str;
                // Type 1 uses the clock text; any other value uses percentText.
                if (matrixView.displayTypes.get(matrixView.displayTypeIndex) != 1) {
                    str = matrixView.percentText;
                } else {
                    str = matrixView.clockView.getText().toString();
                }
                StringBuilder filtered = new StringBuilder();
                for (int i = 0; i < str.length(); i++) {
                    char c = str.charAt(i);
                    // Keeps only digits and the characters ':', '%' and '.', so "10:45 AM" becomes
                    // "10:45".
                    if ((c >= '0' && c <= '9') || c == ':' || c == '%' || c == '.') filtered.append(c);
                }
                str = filtered.toString();
                // Adds 1 to randomInt's result, whose bound is cells.length - 1 - length. With 20
                // columns and "10:45" that bound is 14.
                int index = matrixView.randomInt(matrixView.cells.length - 1 - str.length()) + 1;
                // If the text would run past the last column, the start is picked again with the
                // bound cells.length - length.
                if (index + str.length() > matrixView.cells.length) {
                    index = matrixView.randomInt(matrixView.cells.length - str.length());
                }
                // Text longer than the grid is cut to the number of columns.
                if (str.length() > matrixView.cells.length) {
                    str = str.substring(0, matrixView.cells.length);
                }
                // The row comes from randomInt(rows - 2) + 1.
                matrixView.cursor = new MatrixColumn(index, matrixView.randomInt(matrixView.cells[0].length - 2) + 1);
                for (int i = 0; i < str.length(); i++) {
                    matrixView.cursor.addChar(MatrixRain.getCharDrawable(str.charAt(i)));
                    // Each character's column is queued in activeColumns for the spawn loop above.
                    matrixView.activeColumns.add(matrixView.cursor.getStartColumn() + i);
                }
                matrixView.displayCount = 0;
                matrixView.displayTypeIndex++;
            }
        }

        // The tick reschedules itself; only the empty-grid return at the top stops the loop.
        matrixView.uiHandler.postDelayed(this, MatrixRain.refreshTime);
    }
}
