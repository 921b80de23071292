/*
 * Inflates the signup_fragment layout and returns it as this fragment's view, keeping the root in
 * the view field. LoginFragment's sign-up link swaps this fragment into its container.
 */
package net.solmera.miswagstore.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.solmera.miswagstore.R;

public class SignupFragment extends Fragment {
    private TextView signupText;
    private TextView forgetPasswordText;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.signup_fragment, container, false);
        EditText editTextPhone = view.findViewById(R.id.password_field);
        return view;
    }

}
