package f.e.b.j;

/** Stand-in for the popup library's button listener (confirm or cancel). */
public interface c_2 {
    void a();
}
