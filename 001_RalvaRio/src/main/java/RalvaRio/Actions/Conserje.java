package RalvaRio.Actions;

import java.util.ArrayList;

/**
 * Undo/redo history. index counts the actions currently applied, so entries at or after index can
 * be redone.
 */
public class Conserje {

    private final ArrayList<Action> historialAcciones;
    private int index;

    public Conserje() {
        historialAcciones = new ArrayList<>();
        index = 0;
    }

    /**
     * A new action discards the redo tail, so redo can never replay actions left behind by an
     * undo.
     */
    public void addAction(Action action) {
        int i = index;
        // Drops every action after the current position
        while (i < historialAcciones.size()) {
            historialAcciones.remove(i);
        }
        historialAcciones.add(action);
        index++;
    }

    public void reset() {
        historialAcciones.clear();
        index = 0;
    }

    /**
     * If 'conserje' has more actions to make
     * @return True if has more actions to make, false otherwise
     */
    public boolean hasMoreMake() {
        return !(index == historialAcciones.size());
    }

    /**
     * If 'conserje' has more actions to undo
     * @return True if has more actions to undo, false otherwise
     */
    public boolean hasMoreUndo() {
        return !(index <= 0);
    }

    /**
     * Call make() of next action
     */
    public void redo() {
        // Check hasMoreMake first; at index == size this get throws.
        historialAcciones.get(index++).make();
    }

    /**
     * Call undo() of previous action
     */
    public void undo() {
        // Check hasMoreUndo first; at index 0 this would call get(-1) and throw.
        historialAcciones.get(--index).undo();
    }

}
