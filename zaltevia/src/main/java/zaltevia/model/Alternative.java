package zaltevia.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One alternative of a question and the students who chose it. The students are a plain list, so
 * a student added twice stands in it twice until one entry is removed.
 */
public class Alternative implements Serializable {
	private String content;
	private ArrayList students;

	public Alternative(){
		this.content = "";
		this.students = new ArrayList();
	}
	public void setContent(String content){
		this.content = content;
	}
	public String getContent(){
		return this.content;
	}
	/**
	 * Returns a copy, like Lecture.getStudents.
	 */
	public ArrayList getStudents(){
		return new ArrayList(students);
	}
	public void addStudent(Student s){
		students.add(s);
	}
	public void removeStudent(Student s){
		students.remove(s);
	}
	public void setAllStudents(ArrayList students){
		this.students = new ArrayList(students);
	}
}
