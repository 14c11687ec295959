package Model.Print;

import java.awt.print.Book;

/** The document of a print preview: pages appended with their Printable and PageFormat. */
public class MyPageable extends Book {
}
