package Interfaz;

public interface VentanaIdioma {
    //Interfaz para asegurarse que las ventanas implementan el metodo cambiarIdioma, que es el método que cambia el idioma
    //de una ventana

    public void cambiarIdioma();

}
