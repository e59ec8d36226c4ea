package f.e.b.j;

/** Stand-in for the popup library's input listener: gets the entered text on confirm. */
public interface f {
    void a(String text);
}
